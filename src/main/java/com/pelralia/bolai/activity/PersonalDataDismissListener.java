/*
 * Dismisses the personal-data screen's dialog on click, with the same effect as the cancel
 * listener and no field changes.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class PersonalDataDismissListener implements View.OnClickListener{
    
    final PersonalDataActivity activity;
    
    PersonalDataDismissListener(PersonalDataActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }

}
