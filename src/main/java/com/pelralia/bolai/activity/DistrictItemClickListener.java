/*
 * Completes the address choice: it stores the tapped district, writes the joined address into the
 * user info, and closes the chooser.
 */
package com.pelralia.bolai.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pelralia.bolai.domain.Address;

/**
 * 区县选择监听器
 */
class DistrictItemClickListener implements AdapterView.OnItemClickListener {
	
	final ChooseAddressActivity activity;
	
	DistrictItemClickListener(ChooseAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.district = ((Address) parent.getItemAtPosition(position)).getName().trim();
		activity.district = activity.district.replaceAll("\\s", "");
		// Names are joined with no separator, so province A, city B and district C give "ABC";
		// province and city are the values set by the province and city listeners.
		activity.userInfo.setAddress(activity.province + activity.city + activity.district);
		activity.finish();
	}
	
}
