/*
 * Edits the nickname held in the UserInfo singleton. The caller passes the current value as the
 * "nickname" extra, and initViews puts it in the edit box with the cursor at its end. Confirming
 * writes the trimmed text back to UserInfo and then finishes. PersonalDataActivity re-reads
 * UserInfo in onResume, which is how the new name reaches that screen.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.UserInfo;
import com.pelralia.droid.util.StringUtils;

public class ModifyNicknameActivity extends Activity implements OnClickListener {

	private EditText nicknameEdit;
	private Button confirmButton;
	private Intent intent;
	private View backLayout;
	private TextView titleView;
	private Resources resources;
	private UserInfo userInfo;
	private String nickname;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_nickname);

		initViews();
	}

	private void initViews() {
		resources = getResources();
		userInfo = UserInfo.getInstance();				
		intent = getIntent();
		if (intent != null) {
			nickname = intent.getStringExtra("nickname");			
		}

		backLayout = findViewById(R.id.back_top_rl);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.modift_name));

		nicknameEdit = (EditText) findViewById(R.id.modify_nickname_et);
		// An empty or absent extra skips this block, so length() is never called on a null
		// nickname and the box stays blank.
		if (!StringUtils.isEmpty(nickname)) {
			nicknameEdit.setText(nickname);
			nicknameEdit.setSelection(nickname.length());
		}
		
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * 重写返回键监听事件
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_rl:
			finish();
			break;

		case R.id.confirm_btn:	
			nickname = nicknameEdit.getText().toString().trim();
			// A blank entry such as "   ", which trims to empty, keeps the old nickname, and the
			// activity still finishes either way.
			if (!StringUtils.isEmpty(nickname)) {
				userInfo.setNickName(nickname);
			}						
			finish();
			break;

		default:
			break;
		}
	}
}
