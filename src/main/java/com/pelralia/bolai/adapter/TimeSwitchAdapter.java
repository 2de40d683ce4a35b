/*
 * Adapter for a list of timers shown with open and close times, weekday text and an enable toggle.
 * It also tracks the ids the current timers use so a new timer can get the lowest free id from 1
 * to 20; that id set is rebuilt only in setSwitchers, so the constructor alone leaves it empty.
 * Toggle changes go to TimeSwitchCheckListener, which saves through the hosting activity.
 */
package com.pelralia.bolai.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.TimeSwitcher;
import com.pelralia.bolai.util.ScheduleUtil;
import com.pelralia.droid.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeSwitchAdapter extends BaseAdapter{
	
	private List switchers;
	/**
	 * Ids of the current timers, duplicates included, as of the last setSwitchers call.
	 */
	private List usedIds = new ArrayList();
	Context context;
	private String label;
	
	public TimeSwitchAdapter(List switchers, Context context, String label) {
		this.switchers = switchers;
		this.context = context;
		this.label = label;
	}
	
	private void rebuildUsedIds(){
		// A null list leaves the previous ids in place.
		if(switchers != null) {
			usedIds.clear();
			for (Object obj : switchers) {
				TimeSwitcher switcher = (TimeSwitcher) obj;
				usedIds.add(switcher.getId());	
			}		
		}
	}
	
	/**
	 * @return 下一个可使用的id
	 */
	public int nextAvailableId(){
		// Example: with ids 1, 2 and 4 in use this returns 3; with all of 1 to 20 in use it
		// returns 0.
		for(int i=1; i<=20; i++){
			if(!usedIds.contains(i)){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Call this rather than relying on the constructor when nextAvailableId or getUsedCount must
	 * match the list.
	 */
	public void setSwitchers(List switchers) {
		this.switchers = switchers;
		rebuildUsedIds();
		notifyDataSetChanged();
	}
	
	public int getUsedCount(){
		return usedIds == null ? 0 : usedIds.size();
	}

	@Override
	public int getCount() {
		// switchers must not be null here.
		return switchers.size();
	}

	@Override
	public Object getItem(int position) {
		return switchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeSwitcher switcher = (TimeSwitcher) switchers.get(position);
		Resources res = context.getResources();
		TimeItemHolder holder = null;
		if(convertView == null) {
			holder = new TimeItemHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.time_item, null);
			holder.openLabel = (TextView) convertView.findViewById(R.id.open_tv);
			holder.openTime = (TextView) convertView.findViewById(R.id.open_time);
			holder.closeLabel = (TextView) convertView.findViewById(R.id.close_tv);
			holder.closeTime = (TextView) convertView.findViewById(R.id.close_time);
			holder.periodLabel = (TextView) convertView.findViewById(R.id.period_tv);
			holder.enableToggle = (ToggleButton) convertView.findViewById(R.id.btn_time_use);
			convertView.setTag(holder);
		}else {
			holder = (TimeItemHolder) convertView.getTag();
		}
		// An enabled value of 1 means on; any other value is shown as off.
		holder.enableToggle.setBackgroundResource(switcher.getEnabled() == 1 ? R.drawable.intelligent_model_timing_list_on : R.drawable.intelligent_model_timing_list_off);
		// The toggle shows the timer's state, set before this row's listener so no listener saves it.
		holder.enableToggle.setOnCheckedChangeListener(null);
		holder.enableToggle.setChecked(switcher.getEnabled() == 1);
		holder.enableToggle.setOnCheckedChangeListener(new TimeSwitchCheckListener(this,switcher,holder));
		String[] week = res.getStringArray(R.array.day_of_week);
		String msg = ScheduleUtil.joinWeekdayNames(switcher.getWeekFlags(), week);
		// The week prefix is added only to a non-empty day list, so an empty one stays empty.
		msg = StringUtils.isEmpty(msg) ? msg : res.getString(R.string.week) + msg;
		holder.periodLabel.setText(msg);
		msg = ScheduleUtil.formatTime(switcher.getHour(), switcher.getMinute());
		holder.openTime.setText(msg);
		msg = ScheduleUtil.formatTime(switcher.getHour(), switcher.getMinute());
		holder.closeTime.setText(msg);
		// All five labels are recoloured on every bind so a recycled row does not keep the colour
		// of its last timer.
		if((switcher.getEnabled() == 1)){
			holder.openLabel.setTextColor(res.getColor(R.color.smartmode_text_color));
			holder.openTime.setTextColor(res.getColor(R.color.smartmode_text_color));
			holder.closeLabel.setTextColor(res.getColor(R.color.smartmode_text_color));
			holder.closeTime.setTextColor(res.getColor(R.color.smartmode_text_color));
			holder.periodLabel.setTextColor(res.getColor(R.color.smartmode_text_color));
		}else {
			holder.openLabel.setTextColor(res.getColor(R.color.black));
			holder.openTime.setTextColor(res.getColor(R.color.black));
			holder.closeLabel.setTextColor(res.getColor(R.color.black));
			holder.closeTime.setTextColor(res.getColor(R.color.black));
			holder.periodLabel.setTextColor(res.getColor(R.color.black));
		}
		return convertView;
	}
}
