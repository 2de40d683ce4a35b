/*
 * Closes the personal-data screen's current dialog when clicked, leaving any values already chosen
 * unchanged.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class PersonalDataCancelListener implements View.OnClickListener{
    
    final PersonalDataActivity activity;
    
    PersonalDataCancelListener(PersonalDataActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }

}
