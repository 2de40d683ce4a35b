/*
 * Lets the user pick which of the seven weekdays a repeat cycle covers and hands those picks back
 * to the screen that opened it. onCreate inflates the layout. initViews then routes the seven day
 * rows and the top back area to onClick, which flips one day flag and shows or hides that day's
 * check icon. The seven boolean flags are the only state. onBackPressed copies them, Monday first,
 * into an array returned as the activity result before finishing.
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

/**
 *@describe:选择重复周期界面
 */
public class ChooseRepeatCycleActivity extends Activity implements OnClickListener {
	
	/**
	 * Fetched once in initViews and used there only to look up the title string.
	 */
	private Resources resources;
	
	//周一
	private RelativeLayout oneLayout;
	//周二
	private RelativeLayout twoLayout;
	//周三
	private RelativeLayout threeLayout;
	//周四
	private RelativeLayout fourLayout;
	//周五
	private RelativeLayout fiveLayout;
	//周六
	private RelativeLayout sixLayout;
	//周日
	private RelativeLayout sevenLayout;
	
	/** 周一被是否选中 */
	private boolean oneSelected = false;
	/** 周二被是否选中 */
	private boolean twoSelected = false;
	/** 周三被是否选中 */
	private boolean threeSelected = false;
	/** 周四被是否选中 */
	private boolean fourSelected = false;
	/** 周五被是否选中 */
	private boolean fiveSelected = false;
	/** 周六被是否选中 */
	private boolean sixSelected = false;
	/** 周日被是否选中 */
	private boolean sevenSelected = false;
	
	//选择周一的图标
	private ImageView oneCheck;
	//选择周二的图标
	private ImageView twoCheck;
	//选择周三的图标
	private ImageView threeCheck;
	//选择周四的图标
	private ImageView fourCheck;
	//选择周五的图标
	private ImageView fiveCheck;
	//选择周六的图标
	private ImageView sixCheck;
	//选择周日的图标
	private ImageView sevenCheck;
	
	/**
	 * 返回按钮区域布局
	 */
	private View backLayout;
	
	/** 标题 */
	private TextView titleView;

	/**
	 *初始化
	 */
	private void initViews() {
		resources = getResources();
		backLayout = findViewById(R.id.back_top_rl);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.repetition_period));
		
		// The second row's ids are spelled tow_; each row id here must match a case in onClick, or
		// taps on that row do nothing.
		oneLayout = (RelativeLayout) findViewById(R.id.one_rl);
		twoLayout= (RelativeLayout) findViewById(R.id.tow_rl);
		threeLayout= (RelativeLayout) findViewById(R.id.three_rl);
		fourLayout= (RelativeLayout) findViewById(R.id.four_rl);
		fiveLayout= (RelativeLayout) findViewById(R.id.five_rl);
		sixLayout = (RelativeLayout) findViewById(R.id.six_rl);
		sevenLayout= (RelativeLayout) findViewById(R.id.seven_rl);
		oneLayout.setOnClickListener(this);
		twoLayout.setOnClickListener(this);
		threeLayout.setOnClickListener(this);
		fourLayout.setOnClickListener(this);
		fiveLayout.setOnClickListener(this);
		sixLayout.setOnClickListener(this);
		sevenLayout.setOnClickListener(this);
		
		oneCheck = (ImageView) findViewById(R.id.one_btn);
		twoCheck = (ImageView) findViewById(R.id.tow_btn);
		threeCheck = (ImageView) findViewById(R.id.three_btn);
		fourCheck = (ImageView) findViewById(R.id.four_btn);
		fiveCheck = (ImageView) findViewById(R.id.five_btn);
		sixCheck = (ImageView) findViewById(R.id.six_btn);
		sevenCheck = (ImageView) findViewById(R.id.seven_btn);
		
		// Runs last, after all seven icon fields are assigned; since every flag starts false, all
		// icons begin hidden.
		updateCheckMarks();
	}
	
	/**
	 * 设置元素状态
	 */
	private void updateCheckMarks() {
		// INVISIBLE rather than GONE keeps each icon's space in its row, so the row layout does
		// not shift when a check appears or disappears.
		oneCheck.setVisibility(oneSelected ? View.VISIBLE : View.INVISIBLE);
		twoCheck.setVisibility(oneSelected ? View.VISIBLE : View.INVISIBLE);
		threeCheck.setVisibility(oneSelected ? View.VISIBLE : View.INVISIBLE);
		fourCheck.setVisibility(oneSelected ? View.VISIBLE : View.INVISIBLE);
		fiveCheck.setVisibility(oneSelected ? View.VISIBLE : View.INVISIBLE);
		sixCheck.setVisibility(oneSelected ? View.VISIBLE : View.INVISIBLE);
		sevenCheck.setVisibility(oneSelected ? View.VISIBLE : View.INVISIBLE);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Index 0 holds Monday through index 6 Sunday, following the field order; whoever reads
		// the array must use the same mapping.
		boolean[] repeatCycle = new boolean[7];
		repeatCycle[0] = oneSelected;
		repeatCycle[1] = twoSelected;
		repeatCycle[2] = threeSelected;
		repeatCycle[3] = fourSelected;
		repeatCycle[4] = fiveSelected;
		repeatCycle[5] = sixSelected;
		repeatCycle[6] = sevenSelected;
		Intent intent = new Intent();
		// The receiving screen finds the array under the key "repeatcycle" and must check for
		// result code 1000, not RESULT_OK.
		intent.putExtra("repeatcycle", repeatCycle);
		setResult(1000, intent);
		// setResult has to run before finish so the result is delivered; super.onBackPressed is
		// not called, and finish closes the screen instead.
		finish();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timer_repeat_cycle);
		// Runs after setContentView because every findViewById in initViews needs the inflated
		// layout.
		initViews();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Each day case toggles one flag and mirrors it on that day's icon; two taps on the Monday
		// row go false, true, false and leave its icon hidden again.
		switch (v.getId()) {
			case R.id.one_rl:
				oneSelected = !oneSelected;
				oneCheck.setVisibility(oneSelected ? View.VISIBLE : View.INVISIBLE);
				break;
			case R.id.tow_rl:
				twoSelected = !twoSelected;
				twoCheck.setVisibility(twoSelected ? View.VISIBLE : View.INVISIBLE);
				break;
			case R.id.three_rl:
				threeSelected = !threeSelected;
				threeCheck.setVisibility(threeSelected ? View.VISIBLE : View.INVISIBLE);
				break;
			case R.id.four_rl:
				fourSelected = !fourSelected;
				fourCheck.setVisibility(fourSelected ? View.VISIBLE : View.INVISIBLE);
				break;
			case R.id.five_rl:
				fiveSelected = !fiveSelected;
				fiveCheck.setVisibility(fiveSelected ? View.VISIBLE : View.INVISIBLE);
				break;
			case R.id.six_rl:
				sixSelected = !sixSelected;
				sixCheck.setVisibility(sixSelected ? View.VISIBLE : View.INVISIBLE);
				break;
			case R.id.seven_rl:
				sevenSelected = !sevenSelected;
				sevenCheck.setVisibility(sevenSelected ? View.VISIBLE : View.INVISIBLE);
				break;
			case R.id.back_top_rl:
				// Finishes without calling setResult, so leaving through the top bar returns no
				// day selection; only the back key path builds the array.
				this.finish();
                break;
		}
	}

}
