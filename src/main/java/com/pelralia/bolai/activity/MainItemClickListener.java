/*
 * Handles taps on main-screen list rows by looking up the tapped device in the activity's adapter.
 * It shows the offline toast when the device is neither online nor linked; a tap on an online or
 * linked device does nothing here.
 */
package com.pelralia.bolai.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Device;

class MainItemClickListener implements AdapterView.OnItemClickListener{
	
	final MainActivity activity;
	
	MainItemClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// the list has a header row, so positions are shifted by one
		Device device = (Device) activity.deviceAdapter.getItem(position-1);
		if(!device.isOnline() && !device.isLinked()) {
			Resources resources = activity.getResources();
			String notice = resources.getString(R.string.device_offline_notify);
			Toast.makeText(activity, notice, Toast.LENGTH_SHORT).show();				
		}
	}

}
