/*
 * Runnable that scrolls the day fragment's horizontal scroll view to a fixed x offset, with y kept
 * at 0.
 */
package com.pelralia.bolai.statistics;

class DayScrollTask implements Runnable {
	
	final StatisticsPmDayFragment fragment;
	private final int scrollX;
	
	DayScrollTask(StatisticsPmDayFragment fragment, int scrollX) {
		this.fragment = fragment;
		this.scrollX = scrollX;
	}

	@Override
	public void run() {
		fragment.scrollView.scrollTo(scrollX, 0);
	}
}
