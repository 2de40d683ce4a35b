/*
 * Picks the male option: it sets sex to code "1", shows the matching label, closes the dialog and
 * records the code in userInfo.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class PersonalDataMaleListener implements View.OnClickListener{
    
    final PersonalDataActivity activity;
    
    PersonalDataMaleListener(PersonalDataActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sex = "1";
        activity.sexTv.setText("男");
        activity.dialog.dismiss();
        activity.userInfo.setSex(activity.sex);
    }

}
