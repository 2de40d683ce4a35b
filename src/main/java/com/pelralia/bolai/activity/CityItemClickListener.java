/*
 * Records the tapped city on ChooseAddressActivity, marks the city as chosen, and loads that
 * city's districts.
 */
package com.pelralia.bolai.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pelralia.bolai.domain.Address;

class CityItemClickListener implements AdapterView.OnItemClickListener {
	
	final ChooseAddressActivity activity;
	
	CityItemClickListener(ChooseAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The name is trimmed and then stripped of every whitespace character, so " San  Ming "
		// becomes "SanMing".
		activity.city = ((Address) parent.getItemAtPosition(position)).getName().trim();
		activity.city = activity.city.replaceAll("\\s", "");
		String cityCode = ((Address) parent.getItemAtPosition(position)).getCode();
		
		activity.cityChosen = true;
		
		// Districts are looked up by the city's code, not by its cleaned name.
		activity.loadDistricts(cityCode);
	}
	
}
