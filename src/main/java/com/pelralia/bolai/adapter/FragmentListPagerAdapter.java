/*
 * Pager adapter that serves fragments from a given list by position and never removes them when
 * pages leave the view.
 */
package com.pelralia.bolai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 管理Fragment的适配器
 * */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	/**
	 * 页对象
	 */
	ArrayList fragments;

	public FragmentListPagerAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Every list entry must be a Fragment or this cast fails.
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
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
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	/**
	 * The View-based overload is emptied too, so neither form of destroyItem runs the parent's
	 * removal.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
	}
}
