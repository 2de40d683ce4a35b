/*
 * Picks the female option: it sets sex to code "2", shows the matching label, closes the dialog
 * and records the code in userInfo.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class PersonalDataFemaleListener implements View.OnClickListener{
    
    final PersonalDataActivity activity;
    
    PersonalDataFemaleListener(PersonalDataActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sex = "2";
        activity.sexTv.setText("女");
        activity.dialog.dismiss();
        activity.userInfo.setSex(activity.sex);
    }

}
