/*
 * Caches the views of one feedback row. FeedbackAdapter looks them up once per inflated row and
 * then reuses them through the row's tag.
 */
package com.pelralia.bolai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FeedbackViewHolder {
	
	final FeedbackAdapter adapter;
	
	View replyLayout;
	TextView replyText;
	View contentLayout;
	TextView contentText;
	ImageView contentIcon;
	
	FeedbackViewHolder(FeedbackAdapter adapter) {
		this.adapter = adapter;
	}

}
