/*
 * Builds five equal-width star views in a horizontal row, each holding its position in a tag. It
 * handles all their taps itself by redrawing the row and telling the optional listener.
 */
package com.pelralia.bolai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelralia.bolai.R;

/**
 * Five stars in a row; a tap on the n-th lights the first n and reports level n.
 */
public class RatingBarView extends LinearLayout implements View.OnClickListener {

	private static final int STARS = 5;
	private RatingListener listener;

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < STARS; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.intelligent_model_timing_off);
			// Tags run from 1 to 5, so a star's tag is exactly the level it reports.
			star.setTag(i + 1);
			star.setOnClickListener(this);
			addView(star, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setOnRatingListener(RatingListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View star) {
		int level = (Integer) star.getTag();
		for (int i = 0; i < STARS; i++) {
			((ImageView) getChildAt(i)).setImageResource(i < level ? R.drawable.intelligent_model_timing_on : R.drawable.intelligent_model_timing_off);
		}
		if (listener != null) {
			listener.onRatingChanged(this, level);
		}
	}
}
