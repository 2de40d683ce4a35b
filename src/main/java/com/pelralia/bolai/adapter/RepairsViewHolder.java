/*
 * Holds the views of one repair row, including its scroll view and delete button, so that
 * RepairsAdapter and RepairsTouchListener can reach them through the row's tag.
 */
package com.pelralia.bolai.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

class RepairsViewHolder {
	
	final RepairsAdapter adapter;
	
	HorizontalScrollView scrollView;
	View contentLayout;
	Button deleteButton;
	TextView timeText;
	TextView deviceNameText;
	TextView statusText;
	
	RepairsViewHolder(RepairsAdapter adapter) {
		this.adapter = adapter;
	}

}
