/*
 * Shows and edits the user's profile. onResume copies every field from the UserInfo singleton into
 * this activity's fields and views. Rows open bottom dialogs or other screens, and the save link
 * sends the held values to EditUserInfoTask on a background thread. A new avatar comes from the
 * camera or the album, goes through a crop activity, and is then written as a PNG, queued for
 * upload and synced. Sex, birthday, the shared dialog and several views have package access, so
 * the listener classes created here can change them.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.database.ImageQueueDao;
import com.pelralia.bolai.domain.ImageItem;
import com.pelralia.bolai.domain.UserInfo;
import com.pelralia.bolai.engine.EditUserInfoTask;
import com.pelralia.bolai.engine.SyncUpImageTask;
import com.pelralia.bolai.util.BitmapUtils;
import com.pelralia.bolai.storage.AppStorage;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.IoUtil;
import com.pelralia.droid.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.UUID;

public class PersonalDataActivity extends Activity implements OnClickListener {

	private View backLayout;
	private TextView titleView;
	private TextView saveView;
	private RelativeLayout userPhotoLayout;//用戶头像
	private ImageView userPhotoImg;
	private RelativeLayout nicknameLayout;//昵称
	private TextView nicknameTv;
	private RelativeLayout sexLayout;//性别
	TextView sexTv;
	private RelativeLayout phoneLayout;//电话
	private TextView phoneTv;
	private RelativeLayout birthdayLayout;//生日
	TextView birthdayTv;
	private RelativeLayout addressLayout;//地址
	private TextView addressTv;
	private RelativeLayout modifyPasswordLayout;//修改密码
	private EditText detailedAddressEdit;//详细地址	
	private RelativeLayout logoutLayout;//退出
	
	/**
	 * These start at 0 and are set only when onResume parses a birthday of 8, 9 or 10 characters;
	 * month is kept zero-based.
	 */
	int year,month,day;
	
	UserInfo userInfo = null;
	
	private SettingsStore settings;
	Context context;
	
	/* 拍照 */
	static final int TAKE_BIG_PICTURE = 2;
	/* 结果 */
	private static final int SET_PICTURE = 3;
	/* 调用本地图库 */
	static final int ACTIVITY_REQUEST_CODE_ALBUM = 1;
	
	protected Resources resources;
	/**
	 * One Dialog field is reused by the photo, sex and birthday dialogs, and each show method
	 * overwrites it, so listeners act on whichever dialog was opened last.
	 */
	Dialog dialog;
	private Button takePhotoButton;
	private Button albumButton;
	private Button cancelButton;
	
	String birthday;
	String sex;
	private String nickName;
	private String phone;
	private String area;
	private String address;
	private String imageName;
		
	/**
	 * This is the file a camera result is cropped from; onActivityResult starts the crop only when
	 * it is non-null.
	 */
	protected File photoFile;
	private Bitmap photoBitmap;
	Bitmap displayBitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_data);

		initViews();
	}

	private void initViews() {
		context = this;
		settings = new SettingsStore(this);
		resources = context.getResources();
		backLayout = findViewById(R.id.back_top_rl);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.my_account));
		
		saveView = (TextView) findViewById(R.id.save);
		saveView.setVisibility(View.VISIBLE);
		saveView.setOnClickListener(this);
		
		userPhotoLayout = (RelativeLayout) findViewById(R.id.userphoto_rl);
		userPhotoLayout.setOnClickListener(this);
		userPhotoImg = (ImageView) findViewById(R.id.userphoto_img);
		
		nicknameTv = (TextView) findViewById(R.id.nickname_tv);
		nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_rl);
		nicknameLayout.setOnClickListener(this);
		
		sexTv = (TextView) findViewById(R.id.sex_tv);
		sexLayout = (RelativeLayout) findViewById(R.id.sex_rl);
		sexLayout.setOnClickListener(this);		
		
		phoneTv = (TextView) findViewById(R.id.phone_number_tv);
		phoneLayout = (RelativeLayout) findViewById(R.id.phonenumber_rl);
		phoneLayout.setOnClickListener(this);
				
		birthdayTv = (TextView) findViewById(R.id.birthday_tv);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_rl);
		birthdayLayout.setOnClickListener(this);
		
		addressTv = (TextView) findViewById(R.id.address_tv);
		addressLayout = (RelativeLayout) findViewById(R.id.address_rl);
		addressLayout.setOnClickListener(this);				

		modifyPasswordLayout = (RelativeLayout) findViewById(R.id.modify_password_rl);
		modifyPasswordLayout.setOnClickListener(this);
		
		detailedAddressEdit = (EditText) findViewById(R.id.detailed_address_et);
		detailedAddressEdit.setOnClickListener(this);

		logoutLayout = (RelativeLayout) findViewById(R.id.logout_rl);
		logoutLayout.setOnClickListener(this);
	}

	private void showPhotoDialog() {
		// The photo dialog is shown before its buttons are wired, and each of the three buttons
		// gets its own PersonalDataPhotoClickListener for this activity.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.camero_icon_dailog, null);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);				
		dialog.show();
		
		takePhotoButton = (Button) view.findViewById(R.id.taking_pictures_btn);
		takePhotoButton.setOnClickListener(new PersonalDataPhotoClickListener(this));
		albumButton = (Button) view.findViewById(R.id.from_the_album_to_choose_btn);
		albumButton.setOnClickListener(new PersonalDataPhotoClickListener(this));
		cancelButton = (Button) view.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new PersonalDataPhotoClickListener(this));
	}
	
	private void showSexDialog() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.sex_choose_dailog, null);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		((Button) view.findViewById(R.id.man_btn)).setOnClickListener(new PersonalDataMaleListener(this));// 男
		((Button) view.findViewById(R.id.woman_btn)).setOnClickListener(new PersonalDataFemaleListener(this));// 女
		((Button) view.findViewById(R.id.cancel_btn)).setOnClickListener(new PersonalDataDismissListener(this));// 取消
		dialog.show();
	}
	
	private void showBirthdayDialog() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.birthday_choose_dailog, null);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// 设置window属性
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		// The date dialog takes 35% of the display height and its full width; on a 1920-pixel-high
		// display that is (int)(1920 * 0.35) = 672 pixels.
		params.height = (int) (display.getHeight() * 0.35);
		params.width = display.getWidth();
		dialog.getWindow().setAttributes(params);
		DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.pro_datePicker);
		// Opens on the year, month and day parsed in onResume, or on 0, 0, 0 when no birthday has
		// been parsed.
		datePicker.init(year, month, day, new PersonalDataDateChangedListener(this));

		((TextView) view.findViewById(R.id.complete_tv)).setOnClickListener(new PersonalDataDateConfirmListener(this));
		((TextView) view.findViewById(R.id.cancel_tv)).setOnClickListener(new PersonalDataCancelListener(this));
		dialog.show();
	}
	
	/**
	 * 退出dialog创建
	 */
	private void showLogoutDialog() {
		Resources resources = getResources();
		String confirmText = resources.getString(R.string.confirm);
		String cancelText = resources.getString(R.string.cancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.tip_logout));
		builder.setPositiveButton(
				confirmText, new PersonalDataLogoutListener(this));
		// A null listener means the cancel button only closes the alert.
		builder.setNegativeButton(cancelText, null);
		AlertDialog alert = builder.create();

		alert.show();
	}
	
	/**
	 * This handler is what EditUserInfoTask receives in saveUserInfo.
	 */
	private final Handler handler = new PersonalDataHandler(this);
	
	/**保存用户的基本信息*/
	private void saveUserInfo() {
		// sex and birthday have package access, so the dialog listener classes in this package can
		// set them before this sends them. The detailed address is read from its edit box.
		address = detailedAddressEdit.getText().toString();
		// Every value except address comes from fields last set by onResume or by the dialog
		// listeners. area is sent as it stands after onResume, including any shortening done there
		// for display.
		EditUserInfoTask editUserInfoTask = new EditUserInfoTask(this, handler, sex, area, address, birthday, nickName, imageName, phone);
		new Thread(editUserInfoTask).start();	
	}	
	
	/**
     * 生成要保存的文件
     */
	protected String saveBitmapToFile() {
		File imageDir = new AppStorage().getImageDir();
		// A random UUID name makes each save a new file, so the exists() check below practically
		// always passes and earlier avatar files stay on disk.
		String fileName = UUID.randomUUID().toString() + ".png";
		File image = new File(imageDir, fileName);
		if (!image.exists()) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(image);
				photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (FileNotFoundException ex) {
				// Only FileNotFoundException is caught and logged, and the name is still returned,
				// so the caller gets a file name even when nothing was written.
				Log.e("PersonalDataActivity", ex.getMessage(), ex);
			} finally {
				IoUtil.closeQuietly(out);
			}
		}
		return fileName;
	}

	/**保存用户头像*/
	public void saveUserPhoto() {
		String fileName = saveBitmapToFile();
		if (fileName != null) {
			// The image is queued for upload only when its name differs from the stored avatar
			// name. The stored name and UserInfo are updated in both cases.
			if(!fileName.equals(settings.getUserPhoto())) {
				ImageItem imageItem = new ImageItem();
				imageItem.setImageName(fileName);
				// 加入待同步队列
				ImageQueueDao dao = new ImageQueueDao();
				dao.enqueue(imageItem);
			}
			settings.setUserPhoto(fileName);
			userInfo.setImageName(fileName);
			
			//立即同步保存的头像
			SyncUpImageTask syncTask = new SyncUpImageTask(this);
			// The thread starts after enqueue has returned, so the queue already holds the new
			// item.
			new Thread(syncTask).start();
		}
	}
	
	/**
	 * 剪切图片
	 */
	private void startCrop(Uri uri) {
		// The crop asks for a square (aspectX and aspectY both 1) that is icon_size pixels on each
		// side, with return-data true. The result therefore arrives as a Bitmap in the "data"
		// extra, which the SET_PICTURE branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		int size = resources.getDimensionPixelSize(R.dimen.icon_size);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SET_PICTURE);
	}
	
	
	/**
	 * 剪切后回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both picture sources feed startCrop, whose result comes back as SET_PICTURE. resultCode
		// is consulted only in the last branch, not in these three.
		if (requestCode == TAKE_BIG_PICTURE) {
			if (photoFile != null) {
				startCrop(Uri.fromFile(photoFile));
			}
		} else if (requestCode == ACTIVITY_REQUEST_CODE_ALBUM) {
			if (data != null) {
				startCrop(data.getData());
			}
		} else if (requestCode == SET_PICTURE) {
			if (data != null) {
				Bundle bundle = data.getExtras();
                if (bundle != null)
                {
                    Bitmap photo = (Bitmap)bundle.getParcelable("data");
                    if (photo != null)
                    {
                    	photoBitmap = photo;
                    	saveUserPhoto();
                    }
                }
			}
		} else if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_top_rl:
			finish();
			break;
			
		case R.id.save:
			saveUserInfo();
			break;

		case R.id.userphoto_rl:
			showPhotoDialog();
			break;

		case R.id.nickname_rl:
			intent = new Intent(PersonalDataActivity.this,
					ModifyNicknameActivity.class);
			intent.putExtra("nickname", nickName);
			startActivity(intent);
			break;

		case R.id.sex_rl:
			showSexDialog();
			break;

		case R.id.phonenumber_rl:
			intent = new Intent(PersonalDataActivity.this,
					SetPhoneNumber.class);
			startActivity(intent); // 跳转到设置电话界面
			break;
					
		case R.id.birthday_rl:
			showBirthdayDialog();
			break;

		case R.id.address_rl:
			intent = new Intent(PersonalDataActivity.this,
					ChooseAddressActivity.class);
			startActivity(intent); // 跳转到地址选择界面
			break;

		case R.id.modify_password_rl:			
			Intent modifyPwdIntent = new Intent(this,
					ModifyPasswordActivity.class);
			// 0x1111 matches none of the named request codes, so its result lands in the last
			// branch of onActivityResult.
			startActivityForResult(modifyPwdIntent, 0x1111);
			break;
			
		case R.id.detailed_address_et:
			detailedAddressEdit.setCursorVisible(true);
			break;

		case R.id.logout_rl:
			showLogoutDialog();
			break;

		default:
			break;
		}

	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// These are re-read each time the activity comes to the front, so a nickname set in
		// ModifyNicknameActivity shows after returning.
		userInfo = UserInfo.getInstance();
		imageName = userInfo.getImageName();
		nickName = userInfo.getNickName();
		sex = userInfo.getSex();
		phone = userInfo.getPhoneNum();
		area = userInfo.getArea();
		address = userInfo.getAddress();
		birthday = userInfo.getBirthday();
		if (!StringUtils.isEmpty(birthday)) {
			// The birthday is parsed by its length. "2000-1-5" (8) gives 2000, month 0, day 5. A
			// 9-character value with '-' at index 6, like "2000-1-15", has a one-digit month and a
			// two-digit day; otherwise, as in "2000-12-5", it has a two-digit month and a
			// one-digit day. "2000-12-15" (10) splits at fixed places. Any other length leaves
			// year, month and day unchanged.
			switch(birthday.length()) {
			case 8:
				year = Integer.parseInt(birthday.substring(0, 4));
				// Subtracting 1 turns a calendar month of 1 to 12 into the 0 to 11 range that
				// DatePicker.init takes.
				month = Integer.parseInt(birthday.substring(5, 6)) - 1;
				day = Integer.parseInt(birthday.substring(7, 8));
				break;
				
			case 9:
				if (birthday.substring(6, 7).equals("-")) {
					year = Integer.parseInt(birthday.substring(0, 4));
					month = Integer.parseInt(birthday.substring(5, 6)) - 1;
					day = Integer.parseInt(birthday.substring(7, 9));
				} else {
					year = Integer.parseInt(birthday.substring(0, 4));
					month = Integer.parseInt(birthday.substring(5, 7)) - 1;
					day = Integer.parseInt(birthday.substring(8, 9));
				}				
				break;
			
			case 10:
				year = Integer.parseInt(birthday.substring(0, 4));
				month = Integer.parseInt(birthday.substring(5, 7)) - 1;
				day = Integer.parseInt(birthday.substring(8, 10));
				break;
			
			default:
				break;
			}
		}
					
		if(!StringUtils.isEmpty(imageName)) {
			Bitmap imageBitmap = BitmapUtils.loadBitmap(this, imageName);				
			// Half the loaded bitmap's width is passed as the second argument, e.g. 100 for a
			// 200-pixel-wide image.
			displayBitmap = BitmapUtils.toRoundBitmap(imageBitmap, imageBitmap.getWidth() / 2);  
			userPhotoImg.setImageBitmap(displayBitmap);
		}
						
		if (!StringUtils.isEmpty(nickName)) {		
			nicknameTv.setText(nickName);
		}
		if (!StringUtils.isEmpty(sex)) {		
			// Sex is stored as a code: "1" shows 男 and "2" shows 女, and any other non-empty value
			// leaves the label as it was.
			if (sex.equals("1")) {
				sexTv.setText("男");
			} else if (sex.equals("2")) {
				sexTv.setText("女");
			}
		}
		if (!StringUtils.isEmpty(phone)) {
			phoneTv.setText(phone);
		}  else { 
			// With no phone number, the label shows a fixed placeholder instead.
			phoneTv.setText ("未绑定");
		}
		if (!StringUtils.isEmpty(birthday)) {		
			birthdayTv.setText(birthday);
		}
		if (!StringUtils.isEmpty(area)) {		
			// When area has more than 5 characters and its characters at index 2 and 5 match, the
			// first three characters are dropped, e.g. "ABxCDxEF" becomes "CDxEF". This also
			// changes the area field that saveUserInfo later sends.
			if (area.length() > 5) {
				if (area.substring(2, 3).equals(area.substring(5, 6))) {
					area = area.substring(3, area.length());
					addressTv.setText(area);
				} else {
					addressTv.setText(area);
				}
			} else {				
				addressTv.setText(area);
			}
			
		}
		
		if (!StringUtils.isEmpty(address)) {									
			detailedAddressEdit.setText(address);
		}
	}
}
