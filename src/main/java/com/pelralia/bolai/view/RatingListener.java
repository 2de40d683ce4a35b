/*
 * Callback for star taps; sender is the RatingBarView that was tapped.
 */
package com.pelralia.bolai.view;

public interface RatingListener {

	/**
	 * @param level the stars lit, 1 to 5
	 */
	void onRatingChanged(Object sender, int level);
}
