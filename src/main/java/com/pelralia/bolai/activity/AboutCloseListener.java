/*
 * Closes the about screen when the view this listener is attached to is clicked, by finishing the
 * activity given at construction.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class AboutCloseListener implements View.OnClickListener{
	
	final AboutActivity activity;
	
	AboutCloseListener(AboutActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
