/*
 * Keeps the energy tabs in step with the statistics pager by mapping pages 0 to 3 onto tabs 1 to
 * 4.
 */
package com.pelralia.bolai.activity;

import android.support.v4.view.ViewPager;

class StatisticsPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final StatisticsActivity activity;
	
	StatisticsPageChangeListener(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int currentIndex) {
		// Page indexes outside 0 to 3 match no case and leave the tab unchanged; page 2 selects
		// tab 3.
		switch(currentIndex) {
			case 0: {
				activity.setEnergyTab(1);
				break;
			}
			case 1: {
				activity.setEnergyTab(2);
				break;
			}
			case 2: {
				activity.setEnergyTab(3);
				break;
			}
			case 3: {
				activity.setEnergyTab(4);
				break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
}
