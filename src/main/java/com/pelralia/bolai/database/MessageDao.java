/*
 * Stores received push messages in t_xg_message under the current SettingsStore user and lists
 * them back newest first. getMessages maps each row through cursorToMessage.
 */
package com.pelralia.bolai.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.domain.PushMessage;
import com.pelralia.bolai.storage.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
    
    /**
     * The username is read on every call, so both methods work on whichever user is current.
     */
    private SettingsStore userSession;

    public MessageDao() {
        MyApplication app = MyApplication.getInstance();
        userSession = new SettingsStore(app);
    }
    
    /**
     * Each column goes to the PushMessage field of its name; saveMessage writes them back the same
     * way.
     */
    private PushMessage cursorToMessage(Cursor cursor){
        PushMessage msg = new PushMessage();
        // The username column is not copied into the message; _id is the table's autoincrement
        // key.
        msg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
        msg.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
        msg.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        msg.setShareType(cursor.getInt(cursor.getColumnIndex("share_type")));
        msg.setShareId(cursor.getString(cursor.getColumnIndex("share_id")));
        msg.setReceiveTime(cursor.getString(cursor.getColumnIndex("receive_time")));
        msg.setRead(cursor.getInt(cursor.getColumnIndex("is_read")));
        msg.setAgreeFlag(cursor.getInt(cursor.getColumnIndex("agree_flag")));
        return msg;
    }
    
    public List getMessages() {
        // Rows are ordered by comparing the receive_time strings, and an empty result gives an
        // empty list.
        String sql = "SELECT * FROM t_xg_message WHERE username=? ORDER BY receive_time DESC";
        String[] selectionArgs = new String[]{userSession.getUsername()};
        DatabaseHelper db = DatabaseHelper.getInstance();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        List list = new ArrayList();
        while(cursor.moveToNext()){
            PushMessage msg = cursorToMessage(cursor);
            list.add(msg);
        }
        cursor.close();
        return list;
    }
    
    public void saveMessage(PushMessage msg) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        ContentValues values = new ContentValues();
        values.put("username", userSession.getUsername());
        values.put("content", msg.getContent());
        values.put("msg_type", msg.getMsgType());
        values.put("url", msg.getUrl());
        values.put("share_type", msg.getShareType());
        values.put("share_id", msg.getShareId());
        values.put("receive_time", msg.getReceiveTime());
        // Saved messages always start unread. The read field of msg is not stored.
        values.put("is_read", 0);
        values.put("agree_flag", msg.getAgreeFlag());
        // Each call adds a new row with a fresh _id, even when the same message was stored before;
        // this class has no method that changes a row afterwards.
        db.insert("t_xg_message", values);
    }
    
}
