/*
 * Runnable that scrolls the fragment's horizontal scroll view to a fixed x offset, with y kept at
 * 0.
 */
package com.pelralia.bolai.statistics;

class ScrollToPositionTask implements Runnable {

    private final int scrollX;
    final EnergyYearFragment fragment;

    ScrollToPositionTask(EnergyYearFragment fragment, int scrollX) {
        this.fragment = fragment;
        this.scrollX = scrollX;
    }

    public void run() {
        fragment.scrollView.scrollTo(scrollX, 0);
    }
}
