package com.pelralia.bolai.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	
}
