/*
 * Lets the user type a screen's ID code or fill it in by scanning. The scan icon starts
 * CaptureActivity for a result, and onActivityResult copies the returned "result" string into the
 * input field. The activity is itself the click listener for the back area, the scan icon and the
 * confirm button, and onClick tells them apart by view ID.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.bolai.R;

/**
 * 添加光波屏界面<br>
 * 输入或扫描光波屏的ID码
 */
public class AddMeshActivity extends Activity implements View.OnClickListener {
	
	private TextView titleText;
	private View backLayout;
	private EditText codeInput;
	private ImageView scanButton;
	private Button confirmButton;
	
	private Resources res;
	
    private void initViews(){
        res = getResources();
        
        backLayout = findViewById(R.id.back_top_rl);
        titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText(res.getString(R.string.add_the_screen));
        backLayout.setOnClickListener(this);
        
        codeInput = (EditText) findViewById(R.id.input_meag_code);
        scanButton = (ImageView) findViewById(R.id.scan_code);
        scanButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描结果回调
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String barcode = bundle.getString("result");
            codeInput.setText(barcode);
        }
    }
	
	/**
	 * 监听返回按钮
	 */
    @Override
    public void onBackPressed() {
        finish();
    }

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_top_rl:
			finish();
			break;
		case R.id.scan_code:
			Intent intent = new Intent(AddMeshActivity.this, CaptureActivity.class);
			// Request code 0 is not checked again; the scanned code arrives through
			// onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.confirm_btn:
			Toast.makeText(AddMeshActivity.this, "添加", Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.add_mesh);
		
		initViews();
	}

}
