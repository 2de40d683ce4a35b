/*
 * Reads and writes the t_device rows of the user currently named in SettingsStore, and tags each
 * change made here with an operation_type (1 insert, 2 update, 3 delete) and with is_synch 0 so
 * that the row counts as pending, except for inserts marked as coming from the server. Deletes are
 * soft: deleteDevices only sets is_deleted, which hides the row from getAllDevices but not from
 * getDevice or getUnsyncedDevices. removeDevice settles a pending row by dropping it when it was
 * deleted or by flagging it synced, and markSynced flags a row synced by mac. Every call goes
 * through the shared DatabaseHelper instance.
 */
package com.pelralia.bolai.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceDao {

    /**
     * The username is read from it on every call rather than once, so queries follow whichever
     * user is current at that moment.
     */
    private SettingsStore userSession;

    public DeviceDao() {
        MyApplication app = MyApplication.getInstance();
        userSession = new SettingsStore(app);
    }

    /**
     * Expects a cursor already placed on a t_device row; the username column is not copied, and
     * online_time and last_operation are read as longs.
     */
    private Device cursorToDevice(Cursor cursor) {
        Device device = new Device();
        device.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        device.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        device.setName(cursor.getString(cursor.getColumnIndex("name")));
        device.setAddressCode(cursor.getString(cursor.getColumnIndex("address_code")));
        device.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
        device.setCompanyCode(cursor.getString(cursor.getColumnIndex("company_code")));
        device.setDeviceType(cursor.getString(cursor.getColumnIndex("device_type")));
        device.setDeviceLocation(cursor.getString(cursor.getColumnIndex("device_location")));
        device.setType(cursor.getInt(cursor.getColumnIndex("type")));
        device.setFilterNumber(cursor.getString(cursor.getColumnIndex("filter_number")));
        device.setFilterLife(cursor.getInt(cursor.getColumnIndex("filter_life")));
        device.setPower(cursor.getInt(cursor.getColumnIndex("switch")));
        device.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        device.setSleepMode(cursor.getInt(cursor.getColumnIndex("sleep_mode")));
        device.setChildrenLock(cursor.getInt(cursor.getColumnIndex("children_lock")));
        device.setLight(cursor.getInt(cursor.getColumnIndex("light")));
        device.setPmValue(cursor.getInt(cursor.getColumnIndex("pm_value")));
        device.setTemp(cursor.getInt(cursor.getColumnIndex("temp")));
        device.setHum(cursor.getInt(cursor.getColumnIndex("hum")));
        device.setVoc(cursor.getInt(cursor.getColumnIndex("voc")));
        device.setBrightness(cursor.getInt(cursor.getColumnIndex("brightness")));
        device.setBrytyIndex(cursor.getInt(cursor.getColumnIndex("bryty_index")));
        device.setOnlineTime(cursor.getLong(cursor.getColumnIndex("online_time")));
        device.setAuthCode(cursor.getString(cursor.getColumnIndex("auth_code")));
        device.setOrderNumber(cursor.getInt(cursor.getColumnIndex("order_number")));
        device.setLastOperation(cursor.getLong(cursor.getColumnIndex("last_operation")));
        device.setOperationType(cursor.getInt(cursor.getColumnIndex("operation_type")));
        device.setSynch(cursor.getInt(cursor.getColumnIndex("is_synch")));
        device.setDeleted(cursor.getInt(cursor.getColumnIndex("is_deleted")));
        return device;
    }
    
    /**获取单个设备
     * @param mac 设备的mac地址，唯一
     * @return 设备对象，无则返回null
     */
    public Device getDevice(String mac){
        // This query does not filter on is_deleted, so a soft-deleted device is still returned
        // here.
        String sql = "SELECT * FROM t_device WHERE username=? AND mac=?";
        String[] args = new String[]{userSession.getUsername() , mac};
        Cursor cursor = DatabaseHelper.getInstance().rawQuery(sql, args);
        Device device = null;
        // Only the first matching row is used; when nothing matches, null is returned.
        if(cursor.moveToFirst()){
            device = cursorToDevice(cursor);
        }
        cursor.close();
        return device;
    }

    /**获取所有设备
     * @return 设备对象列表，无则返回空列表
     */
    public List getAllDevices(){
        DatabaseHelper db = DatabaseHelper.getInstance();
        List list = new ArrayList();
        //按照order_number排序
        String sql = "SELECT * FROM t_device WHERE username=? AND is_deleted=0 ORDER BY order_number";
        String[] args = new String[]{userSession.getUsername()};
        Cursor cursor = db.rawQuery(sql, args);
        while(cursor.moveToNext()){
            Device device = cursorToDevice(cursor);
            list.add(device);
        }
        cursor.close();
        return list;
    }
    
    /**操作类型为删除(3)的设备从数据库中删除，否则标记为已同步
     * @param device
     */
    public void removeDevice(Device device){
        DatabaseHelper db = DatabaseHelper.getInstance();
        // 3 is the operation type that deleteDevices writes, so a row whose last change was a
        // delete is removed for good, while inserted or updated rows stay and are only flagged as
        // synced.
        if(device.getOperationType() == 3){
            String whereClause = "_id=?";
            // The row is matched by its _id here, unlike markSynced, which matches by username and
            // mac.
            String[] whereArgs = new String[]{device.getId() + ""};
            db.delete("t_device", whereClause, whereArgs);
        } else {
            ContentValues values = new ContentValues();
            values.put("is_synch", 1);
            String whereClause = "_id=?";
            String[] whereArgs = new String[]{device.getId() + ""};
            db.update("t_device", values, whereClause, whereArgs);
        }
    }

    /**插入设备
     * @param device 设备对象
     * @param fromServer 是否来自服务器
     */
    public void insertDevice(Device device, boolean fromServer){
        DatabaseHelper db = DatabaseHelper.getInstance();
        ContentValues values = new ContentValues();
        values.put("username", userSession.getUsername());
        values.put("mac", device.getMac());
        values.put("name", device.getName());
        values.put("image_name", device.getImageName());
        values.put("auth_code", device.getAuthCode());
        values.put("address_code", device.getAddressCode());
        values.put("company_code", device.getCompanyCode());
        values.put("device_type", device.getDeviceType());
        values.put("device_location", device.getDeviceLocation());
        values.put("type", device.getType());
        //如果设备来自服务器，则直接拿排序号，否则生成排序号
        if(fromServer){
            values.put("order_number", device.getOrderNumber());
            values.put("is_synch", 1);
        } else {
            int orderNumber = 0;
            // The aggregate always yields one row, so moveToFirst succeeds, and the maximum covers
            // every row of the table, including other users' rows and deleted ones. Example: if
            // the highest stored value is 4, the new row gets 5; on an empty table max is NULL,
            // which reads as 0, so the new row gets 1.
            Cursor cursor = db.rawQuery("SELECT max(order_number) FROM t_device", null);
            if(cursor.moveToFirst()){
                orderNumber = cursor.getInt(0) + 1;
            }
            cursor.close();
            // The generated number is also written back to the passed device, so the caller sees
            // it.
            device.setOrderNumber(orderNumber);
            values.put("order_number", orderNumber);
            values.put("is_synch", 0);
        }
        values.put("last_operation", System.currentTimeMillis());
        values.put("online_time", device.getOnlineTime());
        // Operation type 1 is stored for server inserts as well as local ones.
        values.put("operation_type", 1);
        values.put("is_deleted", 0);
        db.insert("t_device", values);
    }

    /**标记设备为已删除
     * @param devices 设备对象列表
     */
    public void deleteDevices(List devices){
        DatabaseHelper db = DatabaseHelper.getInstance();
        // A single ContentValues is shared by all the updates, so every device in the list gets
        // the same last_operation time.
        ContentValues values = new ContentValues();
        values.put("last_operation", System.currentTimeMillis());
        values.put("operation_type", 3);
        values.put("is_synch", 0);
        values.put("is_deleted", 1);
        String whereClause = "username=? AND mac=?";
        // Each device is matched by the current username and its mac; a mac with no row changes
        // nothing, and an empty list writes nothing.
        for(Iterator i = devices.iterator(); i.hasNext(); ){
            Device device = (Device) i.next();
            String[] whereArgs = new String[]{userSession.getUsername(), device.getMac()};
            db.update("t_device", values, whereClause, whereArgs);
        }
    }

    /**获取未同步设备
     * @return 设备对象列表，无则返回空列表
     */
    public List getUnsyncedDevices(){
        DatabaseHelper db = DatabaseHelper.getInstance();
        List devices = new ArrayList();
        // Soft-deleted rows are included, and rows come back with the oldest change first.
        String sql = "SELECT * FROM t_device WHERE username=? AND is_synch=0 ORDER BY last_operation";
        String[] args = new String[]{userSession.getUsername()};
        Cursor cursor = db.rawQuery(sql, args);
        while(cursor.moveToNext()){
            Device device = cursorToDevice(cursor);
            devices.add(device);
        }
        cursor.close();
        return devices;
    }

    /**标记设备已同步
     * @param device 设备对象
     */
    public void markSynced(Device device){
        DatabaseHelper db = DatabaseHelper.getInstance();
        ContentValues values = new ContentValues();
        values.put("is_synch", 1);
        String whereClause = "username=? AND mac=?";
        String[] whereArgs = new String[]{userSession.getUsername(), device.getMac()};
        db.update("t_device", values, whereClause, whereArgs);
    }

    /**更新设备
     * @param device 设备对象
     * @param includingDeleted 是否同时清除删除标识位
     */
    public void updateDevice(Device device, boolean includingDeleted) {
        // When StringUtils.isEmpty reports the mac as empty, nothing is written.
        if (!StringUtils.isEmpty(device.getMac())) {
            ContentValues values = new ContentValues();
            // Every column except username, mac and _id is overwritten with whatever the device
            // object currently holds.
            values.put("name", device.getName());
            values.put("image_name", device.getImageName());
            values.put("company_code", device.getCompanyCode());
            values.put("device_type", device.getDeviceType());
            values.put("auth_code", device.getAuthCode());
            values.put("order_number", device.getOrderNumber());
            values.put("device_location", device.getDeviceLocation());
            values.put("type", device.getType());
            values.put("filter_number", device.getFilterNumber());
            values.put("filter_life", device.getFilterLife());
            values.put("switch", device.getPower());
            values.put("level", device.getLevel());
            values.put("sleep_mode", device.getSleepMode());
            values.put("children_lock", device.getChildrenLock());
            values.put("light", device.getLight());
            values.put("pm_value", device.getPmValue());
            values.put("temp", device.getTemp());
            values.put("hum", device.getHum());
            values.put("voc", device.getVoc());
            values.put("brightness", device.getBrightness());
            values.put("bryty_index", device.getBrytyIndex());
            values.put("last_operation", System.currentTimeMillis());
            values.put("online_time", device.getOnlineTime());
            // Marks the row as an updated, pending change. is_deleted is cleared only when
            // includingDeleted is true, and that brings a soft-deleted device back into
            // getAllDevices.
            values.put("operation_type", 2);
            values.put("is_synch", 0);
            if (includingDeleted) {
                values.put("is_deleted", 0);
            }
            String whereClause = "username=? AND mac=?";
            String[] whereArgs = new String[]{userSession.getUsername(), device.getMac()};
            DatabaseHelper.getInstance().update("t_device", values, whereClause, whereArgs);
        }
    }

    /**标记所有本地设备为未同步
     */
    public void markAllUnsynced(){
        // Flags every row of the user as pending and leaves operation_type as it is.
        DatabaseHelper db = DatabaseHelper.getInstance();
        ContentValues values = new ContentValues();
        values.put("is_synch", 0);
        String whereClause = "username=?";
        String[] whereArgs = new String[]{userSession.getUsername()};
        db.update("t_device", values, whereClause, whereArgs);
    }
    
    /**删除本地未同步设备
     */
    public void deleteUnsynced(){
        // Removes every pending row of the user, including local inserts and soft deletes that
        // were never settled; called right after markAllUnsynced, it clears all of that user's
        // devices.
        String whereClause = "username=? AND is_synch=0";
        String[] whereArgs = new String[]{userSession.getUsername()};
        DatabaseHelper.getInstance().delete("t_device", whereClause, whereArgs);
    }
    
}
