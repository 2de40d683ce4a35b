package com.pelralia.bolai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.aa;
import android.support.v4.app.s;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 管理Fragment的适配器
 * */
public class FragmentListPagerAdapter extends aa {
	/**
	 * 页对象
	 */
	ArrayList fragments;

	/**
	 * Pages come from the given list in order, and the page count is its size.
	 */
	public FragmentListPagerAdapter(s fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment a(int position) {
		// position must be within the fragments list.
		return (Fragment) fragments.get(position);
	}

	@Override
	public int b() {
		return fragments.size();
	}

	/**
	 * 不调用父类方法，页面移除时不销毁Fragment
	 * @param container
	 *            ViewGroup
	 * @param position
	 *            项目中的编号
	 * @param object
	 *            Object
	 */
	@Override
	public void a(ViewGroup container, int position, Object object) {
	}

	/**
	 * This overload is also left empty, so neither removal path runs the parent's code.
	 */
	@Override
	public void a(View container, int position, Object object) {
	}
}
