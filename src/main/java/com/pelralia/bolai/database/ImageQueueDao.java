/*
 * Keeps a per-user queue of image names in t_image_queue, ordered by the time each one was added.
 * enqueue appends, peekImageQueue returns the oldest entry without removing it, and dequeue
 * removes an entry by its row id, so the item passed to dequeue needs the id that a peek sets.
 */
package com.pelralia.bolai.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.domain.ImageItem;
import com.pelralia.bolai.storage.SettingsStore;

public class ImageQueueDao {
    
    private SettingsStore userSession;
    
    public ImageQueueDao() {
        MyApplication app = MyApplication.getInstance();
        userSession = new SettingsStore(app);
    }
    
    public ImageItem peekImageQueue() {
        // Oldest first; only the first row is read, and an empty queue gives null.
        String sql = "SELECT * FROM t_image_queue WHERE username=? ORDER BY operation_time";
        String[] selectionArgs = new String[]{userSession.getUsername()};
        Cursor cursor = DatabaseHelper.getInstance().rawQuery(sql, selectionArgs);
        ImageItem img = null;
        if(cursor.moveToFirst()){
            img = new ImageItem();
            img.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            img.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
            img.setOperationTime(cursor.getLong(cursor.getColumnIndex("operation_time")));
        }
        cursor.close();
        return img;
    }
    
    public void enqueue(ImageItem img) {
        ContentValues values = new ContentValues();
        values.put("username", userSession.getUsername());
        values.put("image_name", img.getImageName());
        // The time is taken now, whatever the item holds, and it alone sets the queue order.
        values.put("operation_time", System.currentTimeMillis());
        DatabaseHelper.getInstance().insert("t_image_queue", values);
    }
    
    public void dequeue(ImageItem img) {
        String whereClause = "_id=?";
        String[] whereArgs = new String[]{img.getId() + ""};
        DatabaseHelper.getInstance().delete("t_image_queue", whereClause, whereArgs);
    }

}
