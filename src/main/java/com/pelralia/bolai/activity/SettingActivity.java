/*
 * Shows app settings backed by SettingsStore: a push-notification switch, a centigrade or
 * fahrenheit choice, and a child-lock time picked in SetChildLockTime. The temperature rows save
 * the choice, and refreshDegreeIcons then shows the tick for the stored value. The child-lock row
 * starts the picker for a result, and onActivityResult keeps the returned value in childLockTime.
 * onResume, which Android calls after onActivityResult on return, writes that value into the text.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.storage.SettingsStore;

public class SettingActivity extends Activity implements View.OnClickListener {

	Context context;
	 private View backView;
	 private TextView titleView;
	 private Resources resources;
	 private CheckBox pushSwitch;
	
	 private View childLockTimeRow;
	 private TextView childLockTimeText;
	 /**
	  * -1 means no value has come back from the picker yet, so onResume leaves the text as the
	  * layout set it.
	  */
	 private int childLockTime = -1;
	 
	SettingsStore settings;
	 private View centigradeRow;
	 private View fahrenheitRow;
	 private ImageView centigradeIcon;
	 private ImageView fahrenheitIcon;
	//initial views
	private void initViews(){
		context = this;
		resources = this.getResources();
		settings = new SettingsStore(context);
		backView = this.findViewById(R.id.back_top_rl);
		backView.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.setting));	
		
		childLockTimeRow = this.findViewById(R.id.child_lock_time_rl);
		childLockTimeRow.setOnClickListener(this);
		childLockTimeText = (TextView) this.findViewById(R.id.child_lock_time_tv);
		
		pushSwitch = (CheckBox) this.findViewById(R.id.is_open_push);
		boolean isPush = settings.isPushNotification();
		// The stored value is applied before the listener is attached, so setting it here does not
		// run PushSwitchListener.
		if(isPush){
			pushSwitch.setChecked(true);
		}else{
			pushSwitch.setChecked(false);
		}
		pushSwitch.setOnCheckedChangeListener(new PushSwitchListener(this));
		
		centigradeRow = this.findViewById(R.id.set_centigrade_degree_rl);
		fahrenheitRow = this.findViewById(R.id.set_degree_ahrenheit_rl);
		centigradeIcon = (ImageView) this.findViewById(R.id.centigrade_degree_iv);
		fahrenheitIcon = (ImageView) this.findViewById(R.id.degree_ahrenheit_iv);
		centigradeRow.setOnClickListener(this);
		fahrenheitRow.setOnClickListener(this);
		refreshDegreeIcons();
	}
	
	private void refreshDegreeIcons(){
		// After this runs, exactly one of the two icons is visible.
		boolean isCentigrade = settings.isCentigradeDegree();
		if(isCentigrade){
			centigradeIcon.setVisibility(View.VISIBLE);
			fahrenheitIcon.setVisibility(View.INVISIBLE);
		} else{
			centigradeIcon.setVisibility(View.INVISIBLE);
			fahrenheitIcon.setVisibility(View.VISIBLE);
			
		}
	}
	
	// 在onResume中设置TextView 的显示
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any OK result is read; a missing extra gives -1, which
		// onResume ignores.
		if(resultCode == Activity.RESULT_OK) {
			childLockTime = data.getIntExtra("childlockTime", -1);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_rl:
			finish();
			break;
		case R.id.child_lock_time_rl:
			Intent intent = new Intent(context,SetChildLockTime.class);
			// Request code 1; the chosen time comes back through onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.set_centigrade_degree_rl:
			// Saves first, then redraws the icons from the stored value.
			settings.setCentigradeDegree(true);
			refreshDegreeIcons();
			break;
		case R.id.set_degree_ahrenheit_rl:
			settings.setCentigradeDegree(false);
			refreshDegreeIcons();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
	    initViews();
	}
	
	// 在onResume()中设置 子锁时间
	@Override
	protected void onResume() {
		super.onResume();
		if(childLockTime != -1) {
			// Values 1 to 5 get a minute suffix and 30 a second suffix, so 3 shows as 3分钟 and 30
			// as 30秒; any other value leaves the text unchanged.
			switch (childLockTime) {
			case 1:
				childLockTimeText.setText(childLockTime+"分钟");
				break;
			case 2:
				childLockTimeText.setText(childLockTime+"分钟");
				break;
			case 3:
				childLockTimeText.setText(childLockTime+"分钟");
				break;
			case 4:
				childLockTimeText.setText(childLockTime+"分钟");
				break;
			case 5:
				childLockTimeText.setText(childLockTime+"分钟");
				break;
			case 30:
				childLockTimeText.setText(childLockTime+"秒");
				break;
			default:
				break;
			}
		}
	}
}
