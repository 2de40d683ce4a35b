/*
 * Shows PushMessage items in a list, one row each with its content and receive time. Rows are
 * inflated from message_item once and then reused. A MessageViewHolder in each row's tag means the
 * text views are found only at inflation. The list given to the constructor is kept and has no
 * setter, so it cannot be swapped afterwards.
 */
package com.pelralia.bolai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.PushMessage;

import java.util.List;

/**
 * 系统消息适配器
 *
 */
public class MessageAdapter extends BaseAdapter{
	
	private Context context;
	private List items;
	
	public MessageAdapter(Context context, List items){
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the ID, so an item's ID changes if the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every item must be a PushMessage or the cast fails. The content goes into the content view
	 * and the receive time into the time view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		PushMessage message = (PushMessage) items.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
			holder = new MessageViewHolder(this);
			holder.contentText = (TextView) convertView.findViewById(R.id.message_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		holder.contentText.setText(message.getContent());
		holder.timeText.setText(message.getReceiveTime());
		return convertView;
	}

}
