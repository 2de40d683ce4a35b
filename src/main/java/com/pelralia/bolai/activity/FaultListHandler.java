/*
 * Fills the device-fault list on ChooseDeviceFaultActivity from a server reply and reports
 * failures. For message 2, obj is a JSONObject whose list array becomes FaultType entries shown
 * through FaultAdapter. Codes 3 and 1 show the fetch-failure and connection-failure toasts.
 */
package com.pelralia.bolai.activity;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.FaultAdapter;
import com.pelralia.bolai.domain.FaultType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   更新故障信息列表
 */
class FaultListHandler extends Handler {
	
	final ChooseDeviceFaultActivity activity;
	
	FaultListHandler(ChooseDeviceFaultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Resources resource = activity.getResources();
		switch (msg.what) {
		case 2:
			JSONObject jsonObject = (JSONObject)msg.obj;
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			// An existing list is replaced by a new empty one, so a repeated reply does not append
			// to the old entries.
			if(activity.faults!=null){
				activity.faults=null;
				activity.faults=new ArrayList<FaultType>();
			}
			for(int i=0;i<jsonArray.length();i++){
				JSONObject json;
				// An element that is not a JSON object is logged and skipped, and the loop carries
				// on with the next element.
				try {
					json = jsonArray.getJSONObject(i);
					// tmpFault is a shared activity field, so after the loop it holds the last
					// entry built.
					activity.tmpFault = new FaultType();
					String faultCode=json.optString("code");
					String  faultName=json.optString("name");
					activity.tmpFault.setCode(faultCode);
					activity.tmpFault.setName(faultName);
					activity.faults.add(activity.tmpFault);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The adapter is created and attached once; later replies hand the new list to
			// setFaults.
			if (activity.faultAdapter == null) {
	            activity.faultAdapter = new FaultAdapter(activity.context, activity.faults);
	            activity.faultListView.setAdapter(activity.faultAdapter);
	        } else {
	        	activity.faultAdapter.setFaults(activity.faults);
	        }
			break;
		case 3:
			Toast.makeText(activity.context, resource.getString(R.string.get_fault_list_fail), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(activity.context, resource.getString(R.string.tip_connect_server_fail), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
}
