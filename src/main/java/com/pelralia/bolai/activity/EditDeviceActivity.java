/*
 * Edits the display name of one stored device, found by the "mac" extra, and shows the current
 * install address. initViews looks up the device, fills the name box and routes the tappable views
 * to onClick. Room label buttons write a preset room name into the box and highlight themselves
 * after resetRoomButtons clears the others. Confirm trims the name, saves it through DeviceDao and
 * closes. A QR scan started for a result fills the code box in onActivityResult. The address is
 * read again from the shared UserInfo in every onResume, which is how a choice made in the address
 * screen appears here.
 */
package com.pelralia.bolai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.database.DeviceDao;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.domain.UserInfo;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.droid.util.StringUtils;

/**
 *@describe:编辑设备界面
 */
@SuppressLint("ResourceAsColor")
public class EditDeviceActivity extends Activity implements OnClickListener {

	/**
	 * addressText is reloaded in each onResume; deviceName first holds the stored name, then the
	 * trimmed text read on confirm.
	 */
	private String addressText,deviceName;
	private Context context;
	private Resources resources;
	/** 返回按钮区域布局 */
	private View backLayout;
	/** 标题 */
	private TextView titleView;
	/** 设备名称*/
	private EditText nameEdit;
	/** 选择设备名称按钮*/
	private ImageButton chooseNameBtn;
	/** 厨房 */
	private Button kitchenBtn;
	/** 客厅 */
	private Button drawingRoomBtn;
	/** 主卧室 */
	private Button masterBedroomBtn;
	/** 次卧室 */
	private Button subalternRoomBtn;
	/** 儿童房 */
	private Button childrenBedroomBtn;
	/** 餐厅*/
	private Button restaurantBtn;
	/** 书房 */
	private Button schoolroomBtn;
	/** 卫生间 */
	private Button toiletBtn;
	/** 客房*/
	private Button guestRoomBtn;
	/** 编码输入框（可由扫码填入）*/
	private EditText meshCodeEdit;
	/** 地址 */
	private RelativeLayout addressLayout;
	/** 详细地址*/
	private EditText detailedAddressEdit;
	private TextView addressView;
	/**扫描二维码按钮*/
	private ImageView scanCodeView;
	/** 选择名称布局*/
	private LinearLayout labelLayout;
	/**保存设备信息*/
	private Button confirmBtn;
	/**是否展开选择名称按钮界面*/
	private boolean expanded = false;
	/**记录设备地址信息*/
	private UserInfo userInfo = null;
	
	private Intent intent;
	/**设备地址*/
	private String mac ;
	/**设备*/
	private Device device;
	/**
	 * Precondition: the launching intent carries a "mac" extra that DeviceManager can resolve,
	 * because device is dereferenced right after the lookup with no null check.
	 */
	private void initViews() {
		context = this;
		resources = getResources();
		intent = getIntent();
		if (intent != null) {
			mac = intent.getStringExtra("mac");
			device = DeviceManager.getInstance().findByAddress(mac);
		}
		deviceName = device.getName();
		backLayout = findViewById(R.id.back_top_rl);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.device_edit));
		nameEdit = (EditText) findViewById(R.id.device_name);
		chooseNameBtn = (ImageButton) findViewById(R.id.choose_devicename_btn);
		kitchenBtn = (Button) findViewById(R.id.kitchen_btn);
		labelLayout = (LinearLayout) findViewById(R.id.lable_ll);
		labelLayout.setOnClickListener(this);
		drawingRoomBtn = (Button) findViewById(R.id.drawing_room_btn);
		masterBedroomBtn = (Button) findViewById(R.id.master_bedroom_btn);
		subalternRoomBtn = (Button) findViewById(R.id.subaltern_room_btn);
		childrenBedroomBtn = (Button) findViewById(R.id.children_bedroom_btn);
		restaurantBtn = (Button) findViewById(R.id.restaurant_btn);
		schoolroomBtn = (Button) findViewById(R.id.schoolroom_btn);
		toiletBtn = (Button) findViewById(R.id.toilet_btn);
		guestRoomBtn = (Button) findViewById(R.id.guest_room_btn);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		scanCodeView = (ImageView) findViewById(R.id.scan_code);
		meshCodeEdit = (EditText) findViewById(R.id.input_meag_code);
		addressLayout = (RelativeLayout) findViewById(R.id.address_rl);
		detailedAddressEdit = (EditText) findViewById(R.id.detailed_address_et);
		addressView = (TextView) findViewById(R.id.address_tv);
		
		chooseNameBtn.setOnClickListener(this);
		kitchenBtn.setOnClickListener(this);
		drawingRoomBtn.setOnClickListener(this);
		masterBedroomBtn.setOnClickListener(this);
		subalternRoomBtn.setOnClickListener(this);
		childrenBedroomBtn.setOnClickListener(this);
		restaurantBtn.setOnClickListener(this);
		schoolroomBtn.setOnClickListener(this);
		toiletBtn.setOnClickListener(this);
		guestRoomBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		scanCodeView.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		
		// A stored name is shown with the caret after its last character; an empty name leaves the
		// box with its layout default.
		if (!StringUtils.isEmpty(deviceName)) {
			nameEdit.setText(deviceName);
			nameEdit.setSelection(deviceName.length());
		}
	}
	
	/**
	 * 重置所有房间标签按钮
	 */
	@SuppressLint("ResourceAsColor")
	private void resetRoomButtons() {
		// Returns all nine room buttons to the normal background and text colour, so that once the
		// caller highlights one, at most one label looks selected.
		kitchenBtn.setBackgroundResource(R.drawable.room_bg_normal);
		kitchenBtn.setTextColor(R.color.main_device_strainer_tv_color);
		drawingRoomBtn.setBackgroundResource(R.drawable.room_bg_normal);
		drawingRoomBtn.setTextColor(R.color.main_device_strainer_tv_color);
		masterBedroomBtn.setBackgroundResource(R.drawable.room_bg_normal);
		masterBedroomBtn.setTextColor(R.color.main_device_strainer_tv_color);
		subalternRoomBtn.setBackgroundResource(R.drawable.room_bg_normal);
		subalternRoomBtn.setTextColor(R.color.main_device_strainer_tv_color);
		childrenBedroomBtn.setBackgroundResource(R.drawable.room_bg_normal);
		childrenBedroomBtn.setTextColor(R.color.main_device_strainer_tv_color);
		restaurantBtn.setBackgroundResource(R.drawable.room_bg_normal);
		restaurantBtn.setTextColor(R.color.main_device_strainer_tv_color);
		schoolroomBtn.setBackgroundResource(R.drawable.room_bg_normal);
		schoolroomBtn.setTextColor(R.color.main_device_strainer_tv_color);
		toiletBtn.setBackgroundResource(R.drawable.room_bg_normal);
		toiletBtn.setTextColor(R.color.main_device_strainer_tv_color);
		guestRoomBtn.setBackgroundResource(R.drawable.room_bg_normal);
		guestRoomBtn.setTextColor(R.color.main_device_strainer_tv_color);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理二维码扫描结果
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// The scan screen must return its text under the "result" extra key.
			String scanResult = bundle.getString("result");
			meshCodeEdit.setText(scanResult);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Closes without saving; an edited name is kept only through the confirm button.
		EditDeviceActivity.this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_device);
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//扫描二维码
			case R.id.scan_code:
				// Request code 0 leads back to onActivityResult, which puts the scanned text into
				// meshCodeEdit.
				startActivityForResult(new Intent(context, CaptureActivity.class), 0);
				break;
			//确认按钮
			case R.id.confirm_btn:
				// Trimmed so a name made only of spaces counts as empty; "  Lamp " is saved as
				// "Lamp".
				deviceName = nameEdit.getText().toString().trim();
				if(!StringUtils.isEmpty(deviceName)){
					device.setName(deviceName);
					// The name is set on the device found in initViews before that object is
					// passed to updateDevice; the screen closes only on this path, so an empty
					// name keeps the user here with a toast.
					new DeviceDao().updateDevice(device,false);
					finish();
				}else{
					Toast.makeText(context, resources.getString(R.string.plase_input_device_name), Toast.LENGTH_SHORT).show();
				}
				break;
			//返回
			case R.id.back_top_rl:
				EditDeviceActivity.this.finish();
				break;
			// 展开或收起房间标签
			case R.id.choose_devicename_btn :
				// expanded starts false, so the first tap shows the label panel and swaps the
				// arrow icon; a second tap hides it with GONE, so the panel takes no space.
				expanded = !expanded;
				labelLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
				chooseNameBtn.setImageDrawable(expanded ? resources
						.getDrawable(R.drawable.registered_arrow_bottom) : resources
						.getDrawable(R.drawable.registered_arrow));
				break;
			// 厨房
			case R.id.kitchen_btn :
				// 重置所有房间按钮
				resetRoomButtons();
				// 设置标签背景颜色与文字颜色
				kitchenBtn.setBackgroundResource(R.drawable.room_bg_selected);
				kitchenBtn.setTextColor(resources.getColor(R.color.white));
				nameEdit.setText(resources.getString(R.string.kitchen));
				// Choosing a room replaces whatever was typed, and the caret goes to the end so
				// the user can add to the preset; after a two-character preset the caret sits at
				// index 2.
				nameEdit.setSelection(nameEdit.getText().toString().trim().length());
				break;
			// 客厅
			case R.id.drawing_room_btn :
				// 重置所有房间按钮
				resetRoomButtons();
				// Same pattern as the kitchen case: clear all labels, highlight this one and copy
				// its name into the box; nothing is saved until confirm.
				drawingRoomBtn.setBackgroundResource(R.drawable.room_bg_selected);
				drawingRoomBtn.setTextColor(resources.getColor(R.color.white));
				nameEdit.setText(resources.getString(R.string.drawing_room));
				nameEdit.setSelection(nameEdit.getText().toString().trim().length());
				break;
			// 主卧室
			case R.id.master_bedroom_btn :
				// 重置所有房间按钮
				resetRoomButtons();
				masterBedroomBtn.setBackgroundResource(R.drawable.room_bg_selected);
				masterBedroomBtn.setTextColor(resources.getColor(R.color.white));
				nameEdit.setText(resources.getString(R.string.master_bedroom));
				nameEdit.setSelection(nameEdit.getText().toString().trim().length());
				break;
			// 次卧室
			case R.id.subaltern_room_btn :
				// 重置所有房间按钮
				resetRoomButtons();
				subalternRoomBtn.setBackgroundResource(R.drawable.room_bg_selected);
				subalternRoomBtn.setTextColor(resources.getColor(R.color.white));
				nameEdit.setText(resources.getString(R.string.subaltern_room));
				nameEdit.setSelection(nameEdit.getText().toString().trim().length());
				break;
			//儿童房
			case R.id.children_bedroom_btn :
				// 重置所有房间按钮
				resetRoomButtons();
				childrenBedroomBtn.setBackgroundResource(R.drawable.room_bg_selected);
				childrenBedroomBtn.setTextColor(resources.getColor(R.color.white));
				nameEdit.setText(resources.getString(R.string.children_bedroom));
				nameEdit.setSelection(nameEdit.getText().toString().trim().length());
				break;
			//餐厅
			case R.id.restaurant_btn :
				//重置所有房间按钮
				resetRoomButtons();
				restaurantBtn.setBackgroundResource(R.drawable.room_bg_selected);
				restaurantBtn.setTextColor(resources.getColor(R.color.white));
				nameEdit.setText(resources.getString(R.string.restaurant));
				nameEdit.setSelection(nameEdit.getText().toString().trim().length());
				break;
			//书房
			case R.id.schoolroom_btn :
				//重置所有房间按钮
				resetRoomButtons();
				schoolroomBtn.setBackgroundResource(R.drawable.room_bg_selected);
				schoolroomBtn.setTextColor(resources.getColor(R.color.white));
				nameEdit.setText(resources.getString(R.string.schoolroom));
				nameEdit.setSelection(nameEdit.getText().toString().trim().length());
				break;
			//卫生间
			case R.id.toilet_btn :
				//重置所有房间按钮
				resetRoomButtons();
				toiletBtn.setBackgroundResource(R.drawable.room_bg_selected);
				toiletBtn.setTextColor(resources.getColor(R.color.white));
				nameEdit.setText(resources.getString(R.string.toilet));
				nameEdit.setSelection(nameEdit.getText().toString().trim().length());
				break;
			//客房
			case R.id.guest_room_btn :
				//重置所有房间按钮
				resetRoomButtons();
				guestRoomBtn.setBackgroundResource(R.drawable.room_bg_selected);
				guestRoomBtn.setTextColor(resources.getColor(R.color.white));
				nameEdit.setText(resources.getString(R.string.guest_room));
				nameEdit.setSelection(nameEdit.getText().toString().trim().length());
				break;
			//安装地址
			case R.id.address_rl:
				// Started without a result; the chosen address comes back through UserInfo, which
				// onResume reads when this screen is shown again.
				startActivity(new Intent(context, ChooseAddressActivity.class));
				break;
			//详细地址
			case R.id.detailed_address_et:
				detailedAddressEdit.setCursorVisible(true);
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// UserInfo is a shared instance, so an address stored there by another screen appears
		// here.
		userInfo = UserInfo.getInstance();
		addressText = userInfo.getAddress();
		// An empty address leaves addressView showing whatever it held before.
		if(!StringUtils.isEmpty(addressText)){
			// 比较第3位与第6位字符，相同时去掉前三个字符
			if(addressText.length()>5){
				// Compares the character at index 2 with the one at index 5 and, when they are
				// equal, drops the first three characters: "abXdeXfg" becomes "deXfg", while
				// "abXdeYfg" or any text of five characters or fewer is shown whole.
				if(addressText.substring(2, 3).equals(addressText.substring(5, 6))){
					addressText = addressText.substring(3,addressText.length());
					addressView.setText(addressText);
				}else{
					addressView.setText(addressText);
				}
				
			}else{
				addressView.setText(addressText);
			}
		}
	}
}
