/*
 * Flips a fault's checked state on row tap, adding or removing its position in the adapter's
 * selection list and updating the check mark in place.
 */
package com.pelralia.bolai.adapter;

import android.view.View;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.FaultType;

//故障项点击，切换选中状态
class FaultClickListener implements View.OnClickListener{
	
	private final FaultType fault;
	private final int position;
	private final FaultViewHolder holder;
	final FaultAdapter adapter;

	FaultClickListener(FaultAdapter adapter, FaultType fault,int position, FaultViewHolder holder) {
		this.adapter = adapter;
		this.fault = fault;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Reads the state before the tap: a checked fault is deselected and cleared, an unchecked
		// one is selected and marked.
		adapter.checked = fault.isChecked();
		if(adapter.checked){
			adapter.deselectPosition(position);
			holder.checkBox.setButtonDrawable(R.color.transparent);
		}else{
			adapter.selectPosition(position);
			holder.checkBox.setButtonDrawable(R.drawable.intelligent_model_date_selected);
		}
		// After this flip checked holds the fault's new state, which is stored back on the
		// fault.
		adapter.checked = !adapter.checked;
		fault.setChecked(adapter.checked);
	}

}
