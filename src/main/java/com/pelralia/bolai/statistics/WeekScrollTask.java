/*
 * Runnable that scrolls the week fragment's horizontal scroll view to a fixed x offset, with y
 * kept at 0.
 */
package com.pelralia.bolai.statistics;

class WeekScrollTask implements Runnable {

	final StatisticsPmWeekFragment fragment;
	private final int scrollX;
	
	WeekScrollTask(StatisticsPmWeekFragment fragment, int scrollX) {
		this.fragment = fragment;
		this.scrollX = scrollX;
	}

	@Override
	public void run() {
		fragment.scrollView.scrollTo(scrollX, 0);
	}
}
