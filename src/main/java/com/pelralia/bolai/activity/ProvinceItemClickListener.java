/*
 * Records the tapped province on ChooseAddressActivity, marks the province as chosen, and loads
 * its cities by province code.
 */
package com.pelralia.bolai.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pelralia.bolai.domain.Address;

/**
 * listView item点击监听器
 */
class ProvinceItemClickListener implements AdapterView.OnItemClickListener {

	final ChooseAddressActivity activity;
	
	ProvinceItemClickListener(ChooseAddressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.province = ((Address) parent.getItemAtPosition(position)).getName().trim();
		String provinceCode = ((Address) parent.getItemAtPosition(position)).getCode();
		// Whitespace is removed inside the name as well as at its ends, so it joins cleanly into
		// the final address string.
		activity.province = activity.province.replaceAll("\\s", "");
		
		activity.provinceChosen = true;
		
		activity.loadCities(provinceCode);
	}
	
}
