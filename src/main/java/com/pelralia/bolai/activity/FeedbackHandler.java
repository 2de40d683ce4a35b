/*
 * Drives the feedback screen from server results. Code 2 reloads the list, 4 parses and shows it,
 * and 1, 3 and 5 show the connection, add-failure and list-failure toasts. For message 4, obj is a
 * JSON string whose list array becomes Feedback items. They are kept in messages in server order
 * and in replies in reverse order, and replies is what the adapter shows.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.FeedbackAdapter;
import com.pelralia.bolai.domain.Feedback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedbackHandler extends Handler {
	
	final FeedbackActivity activity;
	
	FeedbackHandler(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			activity.loadFeedback();
			break;
		case 3:
			String tip = activity.getResources().getString(R.string.add_feedback_fail);
			Toast.makeText(activity.context, tip, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(activity.context, activity.getResources().getString(R.string.tip_connect_server_fail), Toast.LENGTH_SHORT).show();
			break;
		//这是获取反馈列表的动作
		case 4:
			JSONObject json;
			try {
				// Every field is read with getString or getLong, so one item missing a key throws.
				// The catch below then skips the rest of this message, including the adapter
				// update, although messages has already been replaced.
				String contentJson = (String)msg.obj;
				json = new JSONObject(contentJson);
		
				activity.messages = new ArrayList<Feedback>();
				JSONArray array = json.getJSONArray("list");
				for (int i=0;i<array.length();++i) {
					JSONObject sub = array.getJSONObject(i);
					String id = sub.getString("id");
					String content = sub.getString("content");
					String reply = sub.getString("reply");
					Long feedbackTime = sub.getLong("feedbackTime");
					Long replyTime = sub.getLong("replyTime");
					Feedback message = new Feedback();
					message.setId(id);
					message.setContent(content);
					message.setReply(reply);
					message.setFeedbackTime(feedbackTime);
					message.setReplyTime(replyTime);
					activity.messages.add(message);
				}
				//倒序排列
				activity.replies = new ArrayList<Feedback>();
				// Walks from the last index down, so server order a, b, c becomes display order c,
				// b, a.
				for (int i=activity.messages.size()-1;i>=0;--i) {
					activity.replies.add(activity.messages.get(i));
				}
				
				//更新ui
				if (activity.adapter == null) {
		            activity.adapter = new FeedbackAdapter(activity.context, activity.replies);
		            activity.messageList.setAdapter(activity.adapter);
		            //让listView回弹到底部
		            activity.messageList.setSelection(activity.adapter.getCount() - 1);
		        } else {
		            activity.adapter.setItems(activity.replies);
		            activity.messageList.setSelection(activity.adapter.getCount() - 1);
		        }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			Toast.makeText(activity.context, activity.getResources().getString(R.string.get_feedback_list_fail), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
}
