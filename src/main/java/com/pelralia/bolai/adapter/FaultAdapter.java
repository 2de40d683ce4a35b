/*
 * List adapter for fault types shown with a check mark. Each row's mark comes from the FaultType's
 * own checked flag, while FaultClickListener also records tapped positions in selectedPositions,
 * which getSelected returns. The checked field is a scratch flag that listener reads and writes.
 */
package com.pelralia.bolai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.FaultType;

import java.util.ArrayList;
import java.util.List;

public class FaultAdapter extends BaseAdapter {
	/**
	 * 故障信息列表
	 */
	private List faults = new ArrayList();
	private Context context;
	boolean checked = false;
	/**
	 * Holds positions as Integer objects in the order they were selected; setFaults does not clear
	 * it.
	 */
	private List selectedPositions = new ArrayList();
	
	/**
	 * 构造函数
	 * @param context 上下文参数
	 * @param faults 故障信息列表
	 */
	public FaultAdapter(Context context, List faults) {
		this.faults = faults;
		this.context = context;
	}
	
	public List getSelected(){
		return selectedPositions;
	}
	
	public List selectPosition(int position){
		// Appends without checking for a duplicate, so the same position can appear twice.
		selectedPositions.add(position);
		return selectedPositions;
	}
	
	public void setFaults(List faults) {
		this.faults = faults;
		notifyDataSetChanged();
	}
	
	public List deselectPosition(int position){
		if(selectedPositions.contains(position)){
			// indexOf is needed because remove with an int removes by index, not by value; only
			// the first match is removed.
			int index = selectedPositions.indexOf(position);
			selectedPositions.remove(index);
		}
		return selectedPositions;
	}

	@Override
	public int getCount() {
		return faults.size();
	}

	@Override
	public Object getItem(int position) {
		return faults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		FaultType faultType = (FaultType) faults.get(position);
		FaultViewHolder holder = null;
		if (convertView == null) {
			holder = new FaultViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.device_fault_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.fault_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.choose_fault);
			holder.rowLayout = convertView.findViewById(R.id.fault_rl);
			convertView.setTag(holder);
		} else {
			holder = (FaultViewHolder) convertView.getTag();
		}
		// A recycled row takes this fault's listener and check mark.
		holder.rowLayout.setOnClickListener(new FaultClickListener(this, faultType, position, holder));
		// Unchecked rows get a transparent drawable so a recycled row loses any check mark from
		// its last item.
		holder.checkBox.setButtonDrawable(faultType.isChecked() ? R.drawable.intelligent_model_date_selected : R.color.transparent);
		holder.nameText.setText(faultType.getName());
		return convertView;
	}

}
