/*
 * Builds the birthday string from the picked date, shows it, closes the dialog and stores it in
 * userInfo.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class PersonalDataDateConfirmListener implements View.OnClickListener{
    
    final PersonalDataActivity activity;
    
    PersonalDataDateConfirmListener(PersonalDataActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // month from the picker is zero-based
        activity.birthday = String.valueOf(activity.year) + "-" + String.valueOf(activity.month+1) + "-" + String.valueOf(activity.day);
        activity.birthdayTv.setText(activity.birthday);
        activity.dialog.dismiss();
        activity.userInfo.setBirthday(activity.birthday);
    }

}
