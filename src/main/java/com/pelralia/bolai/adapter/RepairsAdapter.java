/*
 * Lists device fault reports as rows that slide sideways. Each row holds a HorizontalScrollView
 * whose content part is set to itemWidth. RepairsTouchListener snaps the row open or closed, and
 * the content and delete listeners pass the row position to the hosting RepairsListActivity. For
 * each fault, getView looks up the device by MAC in DeviceManager to show its name, formats the
 * fault time and maps the fault's state to a label.
 */
package com.pelralia.bolai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.domain.DeviceFault;
import com.pelralia.bolai.engine.DeviceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备故障报修列表
 *
 */
public class RepairsAdapter extends BaseAdapter{
	
	Context context;
	private int itemWidth;
	/**
	 * The empty ArrayList is replaced by the constructor's list, so items is whatever the caller
	 * passed.
	 */
	private List items = new ArrayList();
	
	public RepairsAdapter(Context context, List items, int itemWidth){
		this.context = context;
		this.itemWidth = itemWidth;
		this.items = items;
	}
	
	public void setItems(List items){
		this.items  = items;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		RepairsViewHolder holder;
		final Resources res = context.getResources();
		DeviceFault df = (DeviceFault) items.get(position);
		Device device = DeviceManager.getInstance().findByAddress(df.getMac());
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.repairs_item, null);
			holder = new RepairsViewHolder(this);
			holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontalScrollView);
			holder.contentLayout = convertView.findViewById(R.id.contentLayout);
			// The width is fixed only when the row is inflated; recycled rows keep the width they
			// were given then.
			holder.contentLayout.getLayoutParams().width = this.itemWidth;
			holder.deleteButton = (Button) convertView.findViewById(R.id.deleteButton1);
			holder.deleteButton.setTag(position);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.deviceNameText = (TextView) convertView.findViewById(R.id.device_name);
			holder.statusText = (TextView) convertView.findViewById(R.id.dispose_status);
			convertView.setTag(holder);		
		} else {
		    holder = (RepairsViewHolder) convertView.getTag();
		}
		// A recycled row may still be scrolled open from its previous entry, so it is brought back
		// to the start.
		if(holder.scrollView.getScrollX() != 0){
			holder.scrollView.smoothScrollTo(0, 0);
		}
		   
		// New listeners are made on every bind so that each one captures this position, not the
		// position the row was inflated for.
		holder.contentLayout.setOnClickListener(new RepairsItemClickListener(this,position));
		
		convertView.setOnTouchListener(new RepairsTouchListener(this,parent,convertView));
		
		holder.deleteButton.setOnClickListener(new RepairsDeleteListener(this,position));
		
		// A SimpleDateFormat is created per row. df.getTime() must be a Date or a Number, since
		// that is what format accepts.
		holder.timeText.setText(new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").format(df.getTime()));		
		holder.deviceNameText.setText(device.getName());
		//故障处理状态
		switch(df.getState()){
		case 1:
			holder.statusText.setText(res.getString(R.string.to_accept_the));
			break;
		case 2:
			holder.statusText.setText(res.getString(R.string.to_be_confirm));
			break;
		case 4:
			holder.statusText.setText(res.getString(R.string.to_evaluate));
			break;
		case 5:
			holder.statusText.setText(res.getString(R.string.finish));
			break;
		default:
			holder.statusText.setText("");
			break;
		}
		
		return convertView;
	}	

}
