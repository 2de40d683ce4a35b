/*
 * Keeps the app-wide in-memory list of devices loaded from DeviceDao and finds devices by MAC
 * address. getInstance returns one shared instance. loadDevices must run before any other method,
 * because the list is null until then and every other method uses it. addDevice is the only method
 * here that also writes to the database.
 */
package com.pelralia.bolai.engine;

import com.pelralia.bolai.database.DeviceDao;
import com.pelralia.bolai.domain.Device;

import java.util.Iterator;
import java.util.List;

public class DeviceManager {
    
    private static DeviceManager instance;
    
    /**
     * Raw List holding Device objects; it is replaced as a whole by loadDevices.
     */
    private List devices;
    private final Object lock = new Object();
    
    private DeviceManager() { }
    
    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }
    
    /**
     * Matching ignores case, so "AB12" and "ab12" find the same device; returns the first match,
     * or null if none matches.
     */
    public Device findByAddress(String address) {
        Device result = null;
        Iterator iterator = devices.iterator();
        Device device;
        while(iterator.hasNext()) {
            device = (Device)iterator.next();
            if (address.equalsIgnoreCase(device.getMac())) {
                result = device;
                break;
            }
        }
        return result;
    }
    
    public void addDevice(Device device) {
        synchronized (lock) {
            // Skips a MAC that is already in the list, and does the check, the insert and the list
            // add under one lock, so two concurrent addDevice calls cannot both add the same
            // address.
            if (findByAddress(device.getMac()) == null) {
                DeviceDao deviceDao = new DeviceDao();
                deviceDao.insertDevice(device, false);
                devices.add(device);
            }
        }
    }
    
    public void removeDevice(Device device) {
        // Removes from the in-memory list only; nothing is deleted through DeviceDao.
        devices.remove(device);
    }
    
    public void loadDevices() {
        DeviceDao deviceDao = new DeviceDao();
        // Replaces the list with a fresh read from the database, dropping any Device objects held
        // before.
        devices = deviceDao.getAllDevices();
    }
    
    public List getDevices() {
        // Returns the list itself, not a copy, so changes callers make to it are seen by this
        // manager.
        return devices;
    }
    
    public void resetDeviceStates() {
        Iterator iterator = devices.iterator();
        Device d;
        while(iterator.hasNext()) {
            d = (Device)iterator.next();
            // Every device is marked as not remotely online, whatever its previous state.
            d.setRemoteOnline(false);
        }
    }
    
}
