/*
 * Lists stored messages. initViews reads them once through MessageDao and hands the list to
 * MessageAdapter, which backs the message_list ListView. The list is loaded only in onCreate, so
 * messages stored while the screen stays open appear only when it is created again. The back row
 * just finishes the activity.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.MessageAdapter;
import com.pelralia.bolai.database.MessageDao;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends Activity implements OnClickListener{

	private Context context;	
	private Resources resources;
	private View backLayout;	
	private TextView titleText;	
	
	private ListView listView = null;
	private MessageAdapter adapter = null;	
	/**
	 * Starts as an empty list and is replaced by the DAO's result before the adapter is built, so
	 * the adapter never sees this initial list.
	 */
	private List messages = new ArrayList();	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_list);
		
		initViews();
	}
	
	private void initViews() {
		context = MessageListActivity.this;
		resources = getResources();
		
		backLayout = findViewById(R.id.back_top_rl);
		backLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.top_title);
		titleText.setText(resources.getString(R.string.message_list));				
		
		MessageDao dao = new MessageDao();
		messages = dao.getMessages();	
		
		adapter = new MessageAdapter(context, messages);
		listView = (ListView) findViewById(R.id.message_list);
		listView.setAdapter(adapter);				
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_rl:
			finish();
			break;
		
		default:
			break;
		}
	}
}
