package com.pelralia.bolai.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.domain.EnergyRecord;
import com.pelralia.bolai.storage.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
    
    private SettingsStore userSession;

    public MessageDao() {
        MyApplication app = MyApplication.getInstance();
        userSession = new SettingsStore(app);
    }
    
    /**
     * Message columns are carried in EnergyRecord fields: _id in pageIndex, content in title,
     * msg_type in pageSize, url in unit, share_type in total, share_id in label, receive_time in
     * description, is_read in level, agree_flag in score. saveMessage uses the same pairing.
     */
    private EnergyRecord cursorToMessage(Cursor cursor){
        EnergyRecord msg = new EnergyRecord();
        msg.setPageIndex(cursor.getInt(cursor.getColumnIndex("_id")));
        msg.setTitle(cursor.getString(cursor.getColumnIndex("content")));
        msg.setPageSize(cursor.getInt(cursor.getColumnIndex("msg_type")));
        msg.setUnit(cursor.getString(cursor.getColumnIndex("url")));
        msg.setTotal(cursor.getInt(cursor.getColumnIndex("share_type")));
        msg.setLabel(cursor.getString(cursor.getColumnIndex("share_id")));
        msg.setDescription(cursor.getString(cursor.getColumnIndex("receive_time")));
        msg.setLevel(cursor.getInt(cursor.getColumnIndex("is_read")));
        msg.setScore(cursor.getInt(cursor.getColumnIndex("agree_flag")));
        return msg;
    }
    
    public List getMessages() {
        // receive_time is TEXT, so newest-first only holds if the stored strings sort in time
        // order.
        String sql = "SELECT * FROM t_xg_message WHERE username=? ORDER BY receive_time DESC";
        String[] selectionArgs = new String[]{userSession.getUsername()};
        DatabaseHelper db = DatabaseHelper.getInstance();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        List list = new ArrayList();
        while(cursor.moveToNext()){
            EnergyRecord msg = cursorToMessage(cursor);
            list.add(msg);
        }
        cursor.close();
        return list;
    }
    
    public void saveMessage(EnergyRecord msg) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        ContentValues values = new ContentValues();
        values.put("username", userSession.getUsername());
        values.put("content", msg.getTitle());
        values.put("msg_type", msg.getPageSize());
        values.put("url", msg.getUnit());
        values.put("share_type", msg.getTotal());
        values.put("share_id", msg.getLabel());
        values.put("receive_time", msg.getDescription());
        // Saved messages always start unread. The level field of msg is not stored.
        values.put("is_read", 0);
        values.put("agree_flag", msg.getScore());
        db.insert("t_xg_message", values);
    }
    
}
