/*
 * Runs on the main activity's message loop and turns numeric message codes into UI changes:
 * connection toasts, reloads of the device adapter from DeviceManager, sign-in and points results,
 * and saving a pm25 value. Each device-related case rereads the whole device list from
 * DeviceManager instead of using msg.obj. A successful sign-in leads to startIntegralQuery, and
 * the points case reads msg.obj as a JSONObject. Unknown codes are ignored.
 */
package com.pelralia.bolai.activity;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.droid.util.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class MainMessageHandler extends Handler{
	
	final MainActivity activity;
	
	MainMessageHandler(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Resources resources = activity.getResources();
		switch (msg.what) {
		case 12294:
			Toast.makeText(activity, activity.getResources().getString(R.string.server_disconnect_notify), Toast.LENGTH_SHORT).show();
			break;
		case 12293:
			Toast.makeText(activity, activity.getResources().getString(R.string.server_connect_notify), Toast.LENGTH_SHORT).show();
			break;
		case 12290:
			List<Device> searchList = DeviceManager.getInstance().getDevices();
			activity.deviceAdapter.setDevices(searchList);
			break;
		case 12297:
			// The refresh cases 12297, 12304 and 12305 do the same work: they replace the
			// adapter's list and then tell the view to redraw.
			List<Device> refreshList = DeviceManager.getInstance().getDevices();
			activity.deviceAdapter.setDevices(refreshList);
			activity.deviceAdapter.notifyDataSetChanged();
			break;
		case 12304:
			List<Device> refreshList1 = DeviceManager.getInstance().getDevices();
			activity.deviceAdapter.setDevices(refreshList1);
			activity.deviceAdapter.notifyDataSetChanged();
			break;
		// sign-in result
		case 8738:
			// msg.obj must be a non-null String. The points are queried only after "success".
			activity.signResult = (String) msg.obj;
			if (activity.signResult.equals("success")) {
				Toast.makeText(activity, resources.getString(R.string.sign_success), Toast.LENGTH_SHORT).show();
				activity.startIntegralQuery();
			} else {
				Toast.makeText(activity, resources.getString(R.string.intrgral), Toast.LENGTH_SHORT).show();
			}
			break;
		case 13107:
			Toast.makeText(activity, resources.getString(R.string.sign_failure), Toast.LENGTH_SHORT).show();
			break;
		case 21845:
			// The points label gets a trailing space and no value.
			activity.integralText.setText(resources.getString(R.string.the_current_integral)+" ");
			break;
		// integral loaded
		case 17476:
			JSONObject jsonObject = (JSONObject) msg.obj;
			// optString returns an empty string when totalScore is missing, so the label then
			// shows no number.
			String totalScore = jsonObject.optString("totalScore");
			activity.integralText.setText(resources.getString(R.string.the_current_integral)+totalScore);
			break;
		case 12305:
			List<Device> refreshList2 = DeviceManager.getInstance().getDevices();
			activity.deviceAdapter.setDevices(refreshList2);
			activity.deviceAdapter.notifyDataSetChanged();
			break;
		// air data carrying the pm25 value
		case 26214:
			// The cast is unchecked, so a map holding non-String values fails only when the entry
			// is read, inside the try block below.
			@SuppressWarnings("unchecked")
			HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
                // The map's "pm25" entry goes into localPm. When it is non-empty, it is saved
                // as the local PM value before locationClient.stop() runs. A null map does nothing,
                // and exceptions are printed and dropped.
                if (hashMap != null) {
					try {
						activity.localPm = hashMap.get("pm25");
                        if (!StringUtils.isEmpty(activity.localPm)) {
                            // The location client is stopped only after a value has been saved, so
                            // with an empty value, fixes keep arriving.
                            activity.loginPrefs.setLocalPm(activity.localPm);
                            activity.locationClient.stop();
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			break;
		default:
			break;
		}
	}

}
