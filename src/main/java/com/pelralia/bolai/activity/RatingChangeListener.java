/*
 * Stores each star change from the rating view as a score on EvaluateActivity; for example, three
 * stars give 60.
 */
package com.pelralia.bolai.activity;

import com.pelralia.bolai.view.RatingListener;

class RatingChangeListener implements RatingListener {
	
	final EvaluateActivity activity;
	
	RatingChangeListener(EvaluateActivity activity) {
		this.activity = activity;
	}

	/**
	 * 如果有5颗星点亮，则评分为100。如果1颗，则为20，以此类推
	 */
	@Override
	public void onRatingChanged(Object sender, int level) {
		//级别转换成分数
		activity.rating = level * 20;
	}
	
}
