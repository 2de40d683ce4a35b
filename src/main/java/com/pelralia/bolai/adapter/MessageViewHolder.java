/*
 * Holds the two text views of a message row so MessageAdapter can reuse them.
 */
package com.pelralia.bolai.adapter;

import android.widget.TextView;

class MessageViewHolder {
	
	final MessageAdapter adapter;
	
	TextView timeText;
	TextView contentText;
	
	MessageViewHolder(MessageAdapter adapter) {
		this.adapter = adapter;
	}

}
