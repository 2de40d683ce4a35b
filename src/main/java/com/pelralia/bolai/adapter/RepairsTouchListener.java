package com.pelralia.bolai.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Settles a row's sideways scroll when the finger lifts.
 */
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
		boolean isfalse = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// v is the row view, and its tag is the row's RepairsViewHolder.
			RepairsViewHolder holderTemp = (RepairsViewHolder) v.getTag();
			int scrollX = holderTemp.scrollView.getScrollX();
			int actualWidth = holderTemp.contentLayout.getWidth();
			// Below 120 the row scrolls back to 0. Otherwise it scrolls by the full content width
			// and every other visible row scrolls back, so only one row stays open.
			if(scrollX < 120){
				holderTemp.scrollView.smoothScrollTo(0, 0);
			}else{
				holderTemp.scrollView.smoothScrollTo(actualWidth, 0);
				for (int i = 0; i < parent.getChildCount(); i++) {
					View childAt = parent.getChildAt(i);
					if (childAt != itemView) {
						RepairsViewHolder holder2 = (RepairsViewHolder) childAt.getTag();
						if(holder2 != null){
							holder2.scrollView.smoothScrollTo(0, 0);
						}
					}
				}
			}
			// Returning true on ACTION_UP keeps the row's own onTouchEvent from handling the lift.
			// Other actions return false.
			isfalse = true;
			break;
		}
		return isfalse;
	}

}
