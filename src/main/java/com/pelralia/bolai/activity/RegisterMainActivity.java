/*
 * Runs the second registration step. It takes the phone number from the launching intent, starts a
 * 61-second countdown on its handler at once, and collects the auth code, password, confirmation
 * and nickname. An avatar can come from the camera or the album; it goes through the system crop
 * activity and is saved as a PNG with a random name, queued through ImageQueueDao and recorded in
 * SettingsStore. Submitting validates the fields, saves a photo if none is named yet, shows a
 * progress dialog and starts a SignUpTask on a new thread. That task, the SMS resend task and the
 * countdown messages all report to the same handler.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.database.ImageQueueDao;
import com.pelralia.bolai.domain.ImageItem;
import com.pelralia.bolai.engine.SignUpTask;
import com.pelralia.bolai.engine.SmsCodeTask;
import com.pelralia.bolai.storage.AppStorage;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.bolai.util.BitmapUtils;
import com.pelralia.droid.widget.TipDialog;
import com.pelralia.droid.util.IoUtil;
import com.pelralia.droid.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.UUID;

public class RegisterMainActivity extends Activity implements OnClickListener{

    protected Resources resources;
    
    SettingsStore userSession;
    
    private ImageView userPhoto;
    private EditText authCodeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private EditText nicknameEdit;
    private Button registerButton;
    private Intent launchIntent;
    
    private Button takePicturesButton;//相机拍照按钮
    private Button albumButton;//相册选取按钮
    private Button cancelButton;//取消按钮
    
    private Button registerBackButton;//返回按钮
    
    Button sendAuthCodeButton;//发送验证码按钮
    
    private ProgressDialog progressDialog;
    
    String password;
    private String phoneNumber;
    public String authCode;
    int countdownSeconds;
    
    protected File photoFile;
    Dialog photoDialog;//弹出选择相机照片的对话框
    /**
     * Starts true, so the resend button is ignored until something sets it false; the field is
     * package-visible.
     */
    boolean counting = true;
    
    /**
     * Holds the latest cropped bitmap, which savePhotoFile writes out.
     */
    private Bitmap avatarBitmap;
    /**
     * Null until a photo has been saved; submitRegistration treats null as a sign that a photo
     * must be saved before sign-up.
     */
    public String photoFileName = null;
    Handler handler = new RegisterMainHandler(this);
    
    private void initViews() {
        this.resources = getResources();
        this.userSession = new SettingsStore(this);
	    launchIntent = getIntent();
	    if(launchIntent != null)
	    	phoneNumber = launchIntent.getStringExtra("phoneNumber");
	    registerBackButton = (Button)findViewById(R.id.register_back);
	    registerBackButton.setOnClickListener(this);
	    userPhoto = (ImageView)findViewById(R.id.user_photo);
	    userPhoto.setOnClickListener(this);
	    authCodeEdit = (EditText)findViewById(R.id.auth_code_et);
	    sendAuthCodeButton = (Button)findViewById(R.id.send_auth_code);
	    sendAuthCodeButton.setOnClickListener(this);
	    passwordEdit = (EditText)findViewById(R.id.password_et);
	    confirmPasswordEdit = (EditText)findViewById(R.id.confirm_password_et);
	    nicknameEdit = (EditText)findViewById(R.id.cnickname_et);
	    registerButton = (Button)findViewById(R.id.register_btn);
	    registerButton.setOnClickListener(this);
		// The countdown starts as soon as the screen is built, before any tap; pending message 3
		// is cleared first so only one tick is queued.
		countdownSeconds = 61;
	    handler.removeMessages(3);
	    handler.sendEmptyMessageDelayed(3, 1000L);
    }
    
    private void submitRegistration() {
    	Resources resources = this.getResources();
        authCode = this.authCodeEdit.getText().toString().trim();
        password = this.passwordEdit.getText().toString().trim();
        String passwordAgain = this.confirmPasswordEdit.getText().toString().trim();
        String nickname = this.nicknameEdit.getText().toString().trim();
        // Checks run in a fixed order and only the first failure is shown: empty code, empty
        // password, empty confirmation, empty nickname, password under six characters,
        // confirmation under six, then mismatch. For example, "abc12" in both boxes stops at the
        // length check even though the two match.
        if(StringUtils.isEmpty(authCode)){
        	new TipDialog(this).show(resources.getString(R.string.tip_auth_code));
        }else if(StringUtils.isEmpty(password)){
        	new TipDialog(this).show(resources.getString(R.string.tip_no_password));
        }else if(StringUtils.isEmpty(passwordAgain)){
        	new TipDialog(this).show(resources.getString(R.string.tip_no_password_input_again));
        }else if(StringUtils.isEmpty(nickname)){
        	new TipDialog(this).show(resources.getString(R.string.tip_cnickname));
        }else if(password.length()<6){
        	new TipDialog(this).show(resources.getString(R.string.tip_password_too_short));
        }else if(passwordAgain.length()<6){
        	new TipDialog(this).show(resources.getString(R.string.tip_password_too_short));
        }else if(!password.equals(passwordAgain)){
        	new TipDialog(this).show(resources.getString(R.string.enter_again));
        }else{//发起注册请求
        	// Saves the current photo first so the task always gets a file name; after a crop,
        	// updateUserPhoto has already set photoFileName and this step is skipped.
        	if(photoFileName == null)
        		updateUserPhoto();
        	// 显示提示框
        	showProgressDialog();
        	// The password is passed through StringUtils.hash rather than as typed. The task
        	// runs on its own thread and reports to handler.
        	SignUpTask signUpTask = new SignUpTask(handler, phoneNumber, StringUtils.hash(password), authCode, nickname, photoFileName);
        	new Thread(signUpTask).start();
        }
    }
    
    /**
     * Builds a plain alert with the success text; the work of the OK button lives in
     * RegisterExitClickListener.
     */
    final void showSignupSuccess() {
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.tip_signup_success));
        builder.setPositiveButton("OK", new RegisterExitClickListener(this));
        builder.create().show();
	}
    
    private void showProgressDialog() {
        // Each call creates a new dialog and stores it in progressDialog, which
        // dismissProgressDialog closes; a touch outside does not cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.tip_signup_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    
    protected String savePhotoFile() {
        AppStorage storage = new AppStorage();
        File directory = storage.getImageDir();
        
        // Each call draws a fresh random name, so the existence check below returns early only if
        // that exact name is already in the image directory.
        photoFileName = UUID.randomUUID().toString() + ".png";
        File newPhotoFile = new File(directory, photoFileName);
        if(newPhotoFile.exists()){
        	return photoFileName;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(newPhotoFile);
            if(avatarBitmap == null){
				Bitmap bitmapPhoto = BitmapUtils.loadBitmap(RegisterMainActivity.this,photoFileName);
				avatarBitmap = BitmapUtils.toRoundBitmap(bitmapPhoto, bitmapPhoto.getWidth()/2);
			}
            // Written as PNG at quality 100. If the file cannot be opened, the exception is only
            // logged, the stream stays null for closeQuietly, and the name is still returned.
            avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (FileNotFoundException e) {
            Log.e("RegisterMainActivity", e.getMessage(), e);
        } finally {
            IoUtil.closeQuietly(fileOutputStream);
        }
        return photoFileName;
    }
    
    public void updateUserPhoto() {
        // savePhotoFile also assigns photoFileName itself; this assignment keeps the two in step.
        this.photoFileName = savePhotoFile();
        if (photoFileName != null) {
            ImageItem imageItem = new ImageItem();
            imageItem.setImageName(photoFileName);
            // The session username is set to the phone number here, next to the photo name, and
            // the image item is queued through ImageQueueDao.
            this.userSession.setUsername(phoneNumber);
            new ImageQueueDao().enqueue(imageItem);
            this.userSession.setUserPhoto(photoFileName);
            // The avatar shown is reloaded from the saved name rather than taken from
            // avatarBitmap, then rounded with half its width as the second argument before
            // display.
            Bitmap bitmapPhoto = BitmapUtils.loadBitmap(getApplicationContext(), photoFileName);
            bitmapPhoto = BitmapUtils.toRoundBitmap(bitmapPhoto, bitmapPhoto.getWidth()/2);
            userPhoto.setImageBitmap(bitmapPhoto);
        }
    }
    
    /**
	 * 裁剪图片
	 * @param uri
	 */
	private void cropPhoto(Uri uri) {
		// Asks the system crop activity for a 1:1 crop, sized icon_size pixels on each side and
		// returned inline as data. Request code 3 routes the result back to the crop branch of
		// onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		int imgSize = resources.getDimensionPixelSize(R.dimen.icon_size);
		intent.putExtra("outputX", imgSize);
		intent.putExtra("outputY", imgSize);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 2 is the camera, whose output is expected in photoFile; 1 is the album,
    	// whose chosen URI is in data; 3 is the crop, whose bitmap arrives in the "data" extra.
    	// Both first steps pass through cropPhoto, so every avatar is cropped before
    	// updateUserPhoto runs.
    	if(requestCode == 2){//调用系统相机
    		if (photoFile != null) {
                // 对照片进行裁剪
                Uri uri = Uri.fromFile(photoFile);
                cropPhoto(uri);
            }
    	}else if(requestCode == 1){//调用系统相册选取图片
    		if (data != null) {
                Uri uri = data.getData();
                cropPhoto(uri);
            }
    	}else if(requestCode == 3){//裁剪图片
    		if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    if(photo != null){
                        avatarBitmap = photo;
                        updateUserPhoto();//更新用户头像
                    }
                }
            }
    	}
    	else if (resultCode == Activity.RESULT_OK) {
            // Any other request code that returns RESULT_OK passes RESULT_OK on to this screen's
            // caller and closes the screen.
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_back:
            finish();
            break;
        case R.id.register_btn:
            submitRegistration();
            break;
        case R.id.user_photo:
		// Each tap builds a fresh untitled dialog pinned to the bottom of the window, with camera,
		// album and cancel buttons, each given its own PhotoChoiceClickListener for this activity.
		photoDialog = new Dialog(this);
		// 设置显示窗体无标题栏
		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置dialog所显示的View
		View bottomView = LayoutInflater.from(this).inflate(R.layout.camero_icon_dailog, null);
		// 将自定义的View设置给dialog
		photoDialog.setContentView(bottomView);
		// 获得dialog视图窗体的Window
		Window dialogWindow = photoDialog.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(params);
		photoDialog.show();
		// 获取控件id
		takePicturesButton = (Button) bottomView.findViewById(R.id.taking_pictures_btn);
		takePicturesButton.setOnClickListener(new PhotoChoiceClickListener(this));
		albumButton = (Button) bottomView.findViewById(R.id.from_the_album_to_choose_btn);
		albumButton.setOnClickListener(new PhotoChoiceClickListener(this));
		cancelButton = (Button) bottomView.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new PhotoChoiceClickListener(this));
         break;
        case R.id.send_auth_code:
		Resources resources = this.getResources();
        	// While counting is true, the tap does nothing.
        	if(counting == false){
        		if(StringUtils.isEmpty(phoneNumber)){
        			new TipDialog(this).show(resources.getString(R.string.tip_no_email));
        		}else{
        			// Uses 2 as the third argument of SmsCodeTask, while the phone-entry screen
        			// uses 1, and restarts the 61-second countdown after clearing any pending
        			// message 3.
        			SmsCodeTask task = new SmsCodeTask(handler, phoneNumber, 2);
        			new Thread(task).start();
        			countdownSeconds = 61;
	         		handler.removeMessages(3);
	                handler.sendEmptyMessageDelayed(3, 1000L);
        		}
        	}else
			break;
        }
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register);
        initViews();
    }
}
