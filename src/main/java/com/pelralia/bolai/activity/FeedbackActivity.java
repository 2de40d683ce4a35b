/*
 * Shows the user's feedback messages and sends new ones. The list is loaded by FeedbackListTask
 * each time the screen resumes, and text typed into the field is sent by FeedbackTask. Both tasks
 * run on new threads and report to the same handler.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.FeedbackAdapter;
import com.pelralia.bolai.engine.FeedbackListTask;
import com.pelralia.bolai.engine.FeedbackTask;
import com.pelralia.droid.util.StringUtils;

import java.util.List;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	Context context;
	FeedbackAdapter adapter = null;
	ListView messageList = null;
	private View backTopLayout;
	private TextView titleView;
	private Resources resources;
	private EditText feedbackEt;
	List messages = null;
	List replies = null;
	private String content = null;
	private Button sendButton;

	/**
	 * Created on the main thread during construction, so what the tasks post to it runs on the UI
	 * thread; it is built with this activity.
	 */
	private final Handler handler = new FeedbackHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedbook_list);
		initViews();
	}

	/**
	 * Reloading on every resume, including the first one right after onCreate, refreshes the list
	 * whenever the user comes back to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadFeedback();
	}

	private void initViews() {
		context = this;
		resources = getResources();
		backTopLayout = findViewById(R.id.back_top_rl);
		backTopLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.feedback));
		messageList = (ListView) findViewById(R.id.message_list);
		feedbackEt = (EditText) findViewById(R.id.feed_back_et);
		sendButton = (Button) findViewById(R.id.sent_btn);
		sendButton.setOnClickListener(this);
	}

	/**
	 * Sends the text on a background thread; the list is not reloaded here.
	 */
	private void submitFeedback(String content) {
		FeedbackTask task = new FeedbackTask(context, handler, content);
		new Thread(task).start();
	}

	final void loadFeedback() {
		FeedbackListTask task = new FeedbackListTask(context, handler);
		Thread t = new Thread(task);
		t.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_rl:
			finish();
			break;
		case R.id.sent_btn:
			// The text is trimmed before the empty check, so input of only spaces shows the toast
			// and sends nothing.
			content = feedbackEt.getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				Toast.makeText(context,
						getResources().getString(R.string.please_putin_content),
						Toast.LENGTH_SHORT).show();
				return;
			}
			submitFeedback(content);
			// The field is cleared as soon as the thread starts, without waiting to learn whether
			// the send succeeded.
			feedbackEt.setText("");
			break;
		default:
			break;
		}
	}
}
