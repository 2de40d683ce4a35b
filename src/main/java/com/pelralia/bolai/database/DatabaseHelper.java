/*
 * Keeps one shared SQLite database for the app and offers thin wrappers over its query, insert,
 * update, delete and transaction calls, which the DAO classes use for their reads and writes. The
 * database is opened for writing as soon as the single helper is built, so the three tables are
 * created on the first getInstance call of a fresh install. closeDatabase drops both the
 * connection and the helper, and the next getInstance then opens a new one.
 */
package com.pelralia.bolai.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelralia.bolai.MyApplication;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Built lazily by getInstance and cleared by closeDatabase, the only two places that set it.
     */
    private static DatabaseHelper instance;
    private SQLiteDatabase db;

    private DatabaseHelper(Context context) {
        //名称、工厂、版本
        super(context, "bolai", null, 100);
        // Opening the database here runs onCreate at once when the database file does not exist
        // yet, and every wrapper below uses db directly.
        db = this.getWritableDatabase();
    }

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            // The context always comes from MyApplication, so callers never pass one in.
            MyApplication app = MyApplication.getInstance();
            instance = new DatabaseHelper(app);
        }
        return instance;
    }
    
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }
    
    public void insert(String table, ContentValues values) {
        // The row id returned by the platform call is discarded here, as are the affected-row
        // counts in update and delete.
        db.insert(table, null, values);
    }
    
    public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        db.update(table, values, whereClause, whereArgs);
    }
    
    public void delete(String table, String whereClause, String[] whereArgs) {
        db.delete(table, whereClause, whereArgs);
    }
    
    public void beginTransaction() {
        // Call setTransactionSuccessful and then endTransaction after this; if endTransaction runs
        // without the success call, the changes are rolled back.
        db.beginTransaction();
    }
    
    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }
    
    public void endTransaction() {
        db.endTransaction();
    }
    
    public void closeDatabase() {
        if(db != null){
            // db is nulled and instance cleared so that the next getInstance builds a fresh helper
            // instead of handing back a closed connection.
            db.close();
            db = null;
        }
        instance = null;
    }

    //创建数据库时，只执行一次
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建设备表
        StringBuilder sb_device = new StringBuilder();
        // Per-user device table. The DAO finds rows by username and mac together, order_number
        // sets list order, and operation_type, is_synch and is_deleted track local changes that
        // are waiting for sync.
        sb_device.append("CREATE TABLE t_device (")
        .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
        .append("username TEXT NOT NULL,")
        .append("mac TEXT NOT NULL,")
        .append("name TEXT,")
        .append("image_name TEXT,")
        .append("company_code TEXT,")
        .append("device_type TEXT,")
        .append("auth_code TEXT,")
        .append("order_number INTEGER DEFAULT 0,")
        .append("address_code TEXT,")
        .append("device_location TEXT,")
        .append("type INTEGER DEFAULT 0,")
        .append("filter_number TEXT,")
        .append("filter_life INTEGER DEFAULT 0,")
        .append("switch INTEGER DEFAULT 0,")
        .append("level INTEGER DEFAULT 0,")
        .append("sleep_mode INTEGER DEFAULT 0,")
        .append("children_lock INTEGER DEFAULT 0,")
        .append("light INTEGER DEFAULT 0,")
        .append("pm_value INTEGER DEFAULT 0,")
        .append("temp INTEGER DEFAULT 0,")
        .append("hum INTEGER DEFAULT 0,")
        .append("voc INTEGER DEFAULT 0,")
        .append("brightness INTEGER DEFAULT 0,")
        .append("bryty_index INTEGER DEFAULT 0,")
        .append("online_time INTEGER DEFAULT 0,")
        .append("last_operation BIGINT DEFAULT 0,")
        .append("operation_type INTEGER DEFAULT 0,")
        .append("is_synch INTEGER DEFAULT 0,")
        .append("is_deleted INTEGER DEFAULT 0")
        .append(");");
        db.execSQL(sb_device.toString());
        //创建图片队列表
        StringBuilder sb_image_queue = new StringBuilder();
        // Image names, read back oldest first by operation_time.
        sb_image_queue.append("CREATE TABLE t_image_queue (")
        .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
        .append("username TEXT NOT NULL,")
        .append("image_name TEXT,")
        .append("operation_time BIGINT")
        .append(");");
        db.execSQL(sb_image_queue.toString());
        //创建消息表
        StringBuilder sb_message = new StringBuilder();
        // Received messages per user; receive_time is TEXT, so ordering on it compares the
        // strings.
        sb_message.append("CREATE TABLE t_xg_message (")
        .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
        .append("username TEXT,")
        .append("content TEXT,")
        .append("msg_type INTEGER,")
        .append("url TEXT,")
        .append("share_type INTEGER,")
        .append("share_id TEXT,")
        .append("receive_time TEXT,")
        .append("is_read INTEGER,")
        .append("agree_flag INTEGER")
        .append(");");
        db.execSQL(sb_message.toString());
    }

    //数据库升级时执行
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }

}
