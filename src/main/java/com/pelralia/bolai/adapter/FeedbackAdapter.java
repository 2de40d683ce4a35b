/*
 * Feeds a list of Feedback entries to a list view, one row per entry, each row with an optional
 * content part and an optional reply part. getView reuses rows through FeedbackViewHolder kept in
 * the row's tag and shows each part only when its text is not empty. Beside the content it places
 * the user's photo, loaded by the name SettingsStore holds and rounded by BitmapUtils. setItems
 * swaps in a whole new list and asks the view to redraw.
 */
package com.pelralia.bolai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Feedback;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.bolai.util.BitmapUtils;
import com.pelralia.droid.util.StringUtils;

import java.util.List;

/**
 * 反馈列表，显示用户反馈与回复
 */
public class FeedbackAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Raw list whose elements must all be Feedback, or getView's cast fails.
	 */
	private List items;
	private SettingsStore appPrefs;
	
	public FeedbackAdapter(Context context, List items){
		this.context = context;
		this.items = items;
		// Created once here; each content row reads the photo name from it.
		appPrefs = new SettingsStore(context);
	}
	
	public void setItems(List items){
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackViewHolder holder;
		Feedback fb = (Feedback) items.get(position);
		String content = fb.getContent();
		String reply = fb.getReply();
		if (convertView == null) {
			// Inflated with a null parent, so the list does not supply the layout root's
			// parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.feedback_item, null);
			holder = new FeedbackViewHolder(this);
			holder.replyLayout = convertView.findViewById(R.id.reply_rl);
			holder.replyText = (TextView) convertView.findViewById(R.id.reply_tv);
			holder.contentLayout = convertView.findViewById(R.id.content_rl);
			holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
			holder.contentIcon = (ImageView) convertView.findViewById(R.id.content_icon);
			convertView.setTag(holder);			
		} else {
			holder = (FeedbackViewHolder) convertView.getTag();
		}
		
		// A recycled row may still show the parts of an earlier entry, so both parts are hidden
		// first and the branches below show only what this entry has.
		holder.contentLayout.setVisibility(View.GONE);
		holder.replyLayout.setVisibility(View.GONE);
		if(!StringUtils.isEmpty(content)){
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.contentText.setText(content);
			//获取图标路径
			String photoName = appPrefs.getUserPhoto();
			//加载图标
			Bitmap photo = BitmapUtils.loadBitmap(context, photoName);
			// photoWidth holds the bitmap width. Half of it is passed as the corner radius, so a
			// 96-pixel-wide icon gets a radius of 48.
			int photoWidth = photo.getWidth();
			Bitmap roundPhoto = BitmapUtils.toRoundCorner(photo, photoWidth/2);
			holder.contentIcon.setImageBitmap(roundPhoto);
		} else {
			holder.contentLayout.setVisibility(View.GONE);
		}
		
		if(!StringUtils.isEmpty(reply)){
			holder.replyLayout.setVisibility(View.VISIBLE);
			holder.replyText.setText(reply);
		} else {
			holder.replyLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
