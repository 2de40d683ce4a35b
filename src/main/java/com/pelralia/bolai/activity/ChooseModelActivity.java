/*
 * Offers five modes as rows, marks the one last tapped, and returns its label to the caller when
 * the user leaves. mode holds the label of the current choice, and each tap replaces it and moves
 * the check mark. finishWithMode runs for both the back key and the title bar, so leaving either
 * way returns the choice.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.bolai.R;

public class ChooseModelActivity extends Activity implements OnClickListener{
	
	private Resources res;
	private View topTitleLayout;
	private TextView topTitleTextView;
	private RelativeLayout automodeRl;
	private RelativeLayout firstgearRl;
	private RelativeLayout secondgearRl;
	private RelativeLayout thirdgearRl;
	private RelativeLayout speedgearRl;
	private ImageView automodeBtn;
	private ImageView firstgearBtn;
	private ImageView secondgearBtn;
	private ImageView thirdgearBtn;
	private ImageView speedgearBtn;
	/**
	 * hideAllChecks clears these flags; the choice itself is kept only in mode.
	 */
	private boolean autoModeBoo = false;
	private boolean firstGearBoo = false; 
	private boolean secondGearBoo = false; 
	private boolean thirdGearBoo = false; 
	private boolean speedGearBoo = false; 
	private boolean modeSelected = false;
	/**
	 * Empty means nothing has been chosen; each row tap replaces it with that row's string
	 * resource.
	 */
	private String mode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timer_mode);
		initViews();
	}
	
	private void initViews(){
		res = this.getResources();
		topTitleLayout = findViewById(R.id.back_top_rl);
		topTitleLayout.setOnClickListener(this);
		topTitleTextView = (TextView) findViewById(R.id.top_title);
		topTitleTextView.setText(res.getString(R.string.model));
		automodeRl = (RelativeLayout) findViewById(R.id.automode_rl);
		automodeRl.setOnClickListener(this);
		firstgearRl = (RelativeLayout) findViewById(R.id.firstgear_rl);
		firstgearRl.setOnClickListener(this);
		secondgearRl = (RelativeLayout) findViewById(R.id.senondgear_rl);
		secondgearRl.setOnClickListener(this);
		thirdgearRl = (RelativeLayout) findViewById(R.id.thirdgear_rl);
		thirdgearRl.setOnClickListener(this);
		speedgearRl = (RelativeLayout) findViewById(R.id.speedgear_rl);
		speedgearRl.setOnClickListener(this);
		automodeBtn = (ImageView) findViewById(R.id.automode_btn);
		firstgearBtn = (ImageView) findViewById(R.id.firstgear_btn);
		secondgearBtn = (ImageView) findViewById(R.id.senondgear_btn);
		thirdgearBtn = (ImageView) findViewById(R.id.thirdgear_btn);
		speedgearBtn = (ImageView) findViewById(R.id.speedgear_btn);
	}
	
	/**
	 * Clears every flag and mark. The caller then shows one mark, so after any tap exactly one row
	 * is marked.
	 */
	private void hideAllChecks(){
		autoModeBoo = false;
		firstGearBoo = false;
		secondGearBoo = false;
		thirdGearBoo = false;
		speedGearBoo = false;
		modeSelected = false;
		automodeBtn.setVisibility(ImageView.INVISIBLE);
		firstgearBtn.setVisibility(ImageView.INVISIBLE);
		secondgearBtn.setVisibility(ImageView.INVISIBLE);
		thirdgearBtn.setVisibility(ImageView.INVISIBLE);
		speedgearBtn.setVisibility(ImageView.INVISIBLE);
	}
	
	/**
	 * With no choice, the screen finishes without a result. Otherwise it sets result code 1001
	 * with the label in the mode extra; for example, after a tap on the third-gear row the caller
	 * gets 1001 and the third_gear string.
	 */
	private void finishWithMode(){
		if(mode.equals("")||"".equals(mode)){
			ChooseModelActivity.this.finish();
		}else{
			Intent intent = new Intent();
			intent.putExtra("mode", mode);
			ChooseModelActivity.this.setResult(1001, intent);
			ChooseModelActivity.this.finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		finishWithMode();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back_top_rl:
			finishWithMode();
			break;
		case R.id.automode_rl:
			// The label is read from resources, so the value returned follows the device's
			// language setting.
			mode = res.getString(R.string.auto_wind);
			hideAllChecks();
			automodeBtn.setVisibility(ImageView.VISIBLE);
			break;
		case R.id.firstgear_rl:
			mode = res.getString(R.string.first_gear);
			hideAllChecks();
			firstgearBtn.setVisibility(ImageView.VISIBLE);
			break;
		case R.id.senondgear_rl:
			mode = res.getString(R.string.second_gear);
			hideAllChecks();
			secondgearBtn.setVisibility(ImageView.VISIBLE);
			break;
		case R.id.thirdgear_rl:
			mode = res.getString(R.string.third_gear);
			hideAllChecks();
			thirdgearBtn.setVisibility(ImageView.VISIBLE);
			break;
		case R.id.speedgear_rl:
			mode = res.getString(R.string.quickness);
			hideAllChecks();
			speedgearBtn.setVisibility(ImageView.VISIBLE);
			break;
		}
	}
	
}
