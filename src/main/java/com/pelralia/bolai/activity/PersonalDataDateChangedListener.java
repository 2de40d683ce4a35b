/*
 * Copies each date picker change into the activity's year, month and day fields; the month stays
 * zero-based here and is shifted only when the date is confirmed.
 */
package com.pelralia.bolai.activity;

import android.widget.DatePicker;

class PersonalDataDateChangedListener implements DatePicker.OnDateChangedListener{
    
    final PersonalDataActivity activity;
    
    PersonalDataDateChangedListener(PersonalDataActivity activity){
        this.activity = activity;
    }

    @Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.year = year;
        activity.month = monthOfYear;
        activity.day = dayOfMonth;
		
	}

}
