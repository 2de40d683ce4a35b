/*
 * Pushes locally changed devices to the server. run takes every device that DeviceDao reports as
 * unsynced and, by its operation type, posts either the full device record to the edit endpoint or
 * only its MAC, type and lastOperation to the delete endpoint. Both requests carry the credentials
 * from SettingsStore, and removeDevice is called only after the server reports success. A flag on
 * the application object stops two runs from syncing at once.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.util.Log;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.database.DeviceDao;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.storage.SettingsStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class SyncUpDeviceTask extends AbstractHttpTask {
	
	private SettingsStore userPrefs;
	
	public SyncUpDeviceTask(Context context) {
		super();
		userPrefs = new SettingsStore(context);
	}
	
	/**
	 * Encoding and posting errors are only logged and leave isOK false, in which case nothing
	 * local changes.
	 */
	private void sendUpdate(Device device) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", userPrefs.getUsername()));
		params.add(new BasicNameValuePair("password", userPrefs.getPassword()));
		params.add(new BasicNameValuePair("macAddress", device.getMac()));
		params.add(new BasicNameValuePair("companyCode", device.getCompanyCode()));
		params.add(new BasicNameValuePair("deviceType", device.getDeviceType()));
		params.add(new BasicNameValuePair("authCode", device.getAuthCode()));
		params.add(new BasicNameValuePair("deviceName", device.getName()));
		params.add(new BasicNameValuePair("imageName", device.getImageName()));
		params.add(new BasicNameValuePair("label", device.getDeviceLocation()));
		params.add(new BasicNameValuePair("type", String.valueOf(device.getType())));
		// This yields the same text as String.valueOf of lastOperation; the StringBuilder adds
		// nothing.
		params.add(new BasicNameValuePair("lastOperation", (new StringBuilder(String.valueOf(device.getLastOperation()))).toString()));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			Log.e("SyncUpDeviceTask", ex.getMessage(), ex);
		}
		boolean isOK = false;
		try {
			isOK = postForSuccess("https://server.example/api/device/edit", entity);
		} catch(Exception ex) {
			Log.e("SyncUpDeviceTask", ex.getMessage(), ex);
		}
		if(isOK) {
			DeviceDao deviceDao = new DeviceDao();
			deviceDao.removeDevice(device);
		}
	}
	
	/**
	 * Follows the same flow as sendUpdate with a shorter form: only the MAC, lastOperation and
	 * type identify the device to delete.
	 */
	private void sendDelete(Device device) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", userPrefs.getUsername()));
		params.add(new BasicNameValuePair("password", userPrefs.getPassword()));
        params.add(new BasicNameValuePair("macAddress", device.getMac()));
        params.add(new BasicNameValuePair("lastOperation", (new StringBuilder(String.valueOf(device.getLastOperation()))).toString()));
        params.add(new BasicNameValuePair("type", String.valueOf(device.getType())));
        UrlEncodedFormEntity entity = null;
        try {
        	entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        	Log.e("SyncUpDeviceTask", ex.getMessage(), ex);
        }
        boolean isOK = false;
        try {
        	isOK = postForSuccess("https://server.example/api/device/delete", entity);
        } catch(Exception ex) {
        	Log.e("SyncUpDeviceTask", ex.getMessage(), ex);
        }
        if(isOK) {
        	DeviceDao deviceDao = new DeviceDao();
        	deviceDao.removeDevice(device);
        }
	}

	@Override
	public void run() {
		// If another run already holds the flag, this run returns at once without syncing. The
		// finally clears the flag even when a request or DAO call throws.
		if(! MyApplication.getInstance().isDeviceSyncRunning()) {
			MyApplication.getInstance().setDeviceSyncRunning(true);
			try {
				DeviceDao deviceDao = new DeviceDao();
				List<Device> list = deviceDao.getUnsyncedDevices();
				for(Device device : list) {
					// Types 1 and 2 both go through sendUpdate and type 3 through sendDelete. Any
					// other value is skipped without a request.
					switch(device.getOperationType()) {
					case 1:
					case 2:
						sendUpdate(device);
						break;
					case 3:
						sendDelete(device);
						break;
					}
				}
			} finally {
				MyApplication.getInstance().setDeviceSyncRunning(false);
			}
		}
	}
	
}
