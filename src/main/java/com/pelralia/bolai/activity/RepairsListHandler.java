/*
 * Handles replies to the repair-list request on the RepairsListActivity. Code 2 carries a
 * JSONObject whose "list" array is parsed into a fresh faults list of DeviceFault objects and
 * pushed into the list view, creating the adapter on the first load and swapping its items
 * afterwards. Codes 1 and 3 only show failure toasts, and codes 4 and 5 both call loadRepairs to
 * fetch the list again.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.RepairsAdapter;
import com.pelralia.bolai.domain.DeviceFault;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RepairsListHandler extends Handler {
	
	final RepairsListActivity activity;
	
	RepairsListHandler(RepairsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String tip = "";
		switch (msg.what) {
			case 1: {
				tip = activity.resources.getString(R.string.tip_connect_server_fail);
				Toast.makeText(activity.context, tip, Toast.LENGTH_SHORT).show();
				break;
			}
			case 2: {
				// msg.obj must be the JSONObject response for this code; any other type throws
				// ClassCastException.
				JSONObject resp = (JSONObject)msg.obj;
				JSONArray array = resp.optJSONArray("list");
				// Each response builds a new list, so faults from an earlier load are dropped
				// rather than merged.
				activity.faults = new ArrayList<DeviceFault>();
				if (activity.faults != null) {
					activity.faults = null;
					activity.faults = new ArrayList<DeviceFault>();
				}
				JSONObject item;
				for (int i = 0; i < array.length(); i++) {
					try {
						item = array.getJSONObject(i);
						// selectedFault is reused as the object being filled, so after the loop it
						// points at the last parsed fault.
						activity.selectedFault = new DeviceFault();
						activity.selectedFault.setId(item.optString("id"));
						activity.selectedFault.setName(item.optString("name"));
						activity.selectedFault.setPhone(item.optString("phone"));
						activity.selectedFault.setState(item.optInt("state"));
						activity.selectedFault.setAddress(item.optString("address"));
						activity.selectedFault.setToAddress(item.optString("toaddress"));
						activity.selectedFault.setTime(item.optLong("time"));
						activity.selectedFault.setFault(item.optString("fault"));
						// Unlike the opt calls, getString throws when "description" is absent; the
						// catch then skips adding that item and the loop goes on.
						activity.selectedFault.setDescription(item.getString("description"));
						activity.selectedFault.setMessage(item.optString("message"));
						activity.selectedFault.setMac(item.optString("mac"));
						activity.faults.add(activity.selectedFault);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The adapter is built only once, sized with the screen width in pixels; later
				// loads reuse it.
				if (activity.adapter == null) {
					activity.adapter = new RepairsAdapter(activity.context, activity.faults, activity.displayMetrics.widthPixels);
					activity.repairsList.setAdapter(activity.adapter);
				} else {
					// Later responses hand the new list to the existing adapter instead of
					// replacing it.
					activity.adapter.setItems(activity.faults);
				}
				break;
			}
			case 3: {
				tip = activity.resources.getString(R.string.get_fault_failure);
				Toast.makeText(activity.context, tip, Toast.LENGTH_SHORT).show();
				break;
			}
			case 4: {
				// Codes 4 and 5 take the same path: both reload the list from the server.
				activity.loadRepairs();
				break;
			}
			case 5: {
				activity.loadRepairs();
				break;
			}
		}
	}

}
