/*
 * Snaps a sliding repair row into place when the finger lifts. The touched row's holder is read
 * from its tag, and its scroll view is either closed or scrolled fully open. Opening one row
 * closes each other child of the same parent whose tag holds a holder. Only ACTION_UP is consumed;
 * other events return false and go on to the normal touch handling.
 */
package com.pelralia.bolai.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class RepairsTouchListener implements View.OnTouchListener {
	
	final RepairsAdapter adapter;
	
	private final ViewGroup parent;
	private final View itemView;
	
	RepairsTouchListener(RepairsAdapter adapter, ViewGroup parent, View itemView) {
		this.adapter = adapter;
		this.parent = parent;
		this.itemView = itemView;
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			RepairsViewHolder holder = (RepairsViewHolder) v.getTag();
			int scrollX = holder.scrollView.getScrollX();
			int actualWidth = holder.contentLayout.getWidth();
			// 120 pixels is the threshold: a row released at scrollX 80 slides back to 0, while
			// one at 150 scrolls out by the content width.
			if(scrollX < 120){
				holder.scrollView.smoothScrollTo(0, 0);
			}else{
				holder.scrollView.smoothScrollTo(actualWidth, 0);
				for (int i = 0; i < parent.getChildCount(); i++) {
					View childView = parent.getChildAt(i);
					if (childView != itemView) {
						RepairsViewHolder otherHolder = (RepairsViewHolder) childView.getTag();
						if(otherHolder != null){
							otherHolder.scrollView.smoothScrollTo(0, 0);
						}
					}
				}
			}
			handled = true;
			break;
		}
		return handled;
	}

}
