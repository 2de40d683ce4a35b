/*
 * Settles a device row's swipe when the finger is lifted: a short drag closes it, a longer one
 * opens it and closes every other visible row.
 */
package com.pelralia.bolai.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

//设备左滑动
class DeviceTouchListener implements View.OnTouchListener{
	
	private final ViewGroup parent;
	private final View itemView;
	final DeviceAdapter adapter;

	DeviceTouchListener(DeviceAdapter adapter, ViewGroup parent, View itemView) {
		this.adapter = adapter;
		this.parent = parent;
		this.itemView = itemView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    switch (event.getAction()) {
	        case MotionEvent.ACTION_UP:
	            // The touched view is the row itself, whose tag holds its DeviceViewHolder.
	            DeviceViewHolder holder = (DeviceViewHolder) v.getTag();
	            int scrollX = holder.scrollView.getScrollX();
	            int actionW = holder.contentLayout.getWidth();
	            // 120 pixels is the cut-off: a release at scrollX 80 snaps closed, at 150 it
	            // scrolls to the content width.
	            if (scrollX < 120) {
	                holder.scrollView.smoothScrollTo(0, 0);
	            } else {
	                holder.scrollView.smoothScrollTo(actionW, 0);
	                for (int i = 0; i < parent.getChildCount(); i++) {
	                    View childView = parent.getChildAt(i);
	                    if (childView == itemView) {
	                        continue;
	                    }
	                    DeviceViewHolder otherHolder = (DeviceViewHolder) childView.getTag();
	                    // Child views without a holder tag are skipped; rows off screen are reset
	                    // instead when getView rebinds them.
	                    if (otherHolder != null) {
	                       otherHolder.scrollView.smoothScrollTo(0, 0);	
	                    }
	                }
	            }
	            return true;
	    }
		return false;
	}

}
