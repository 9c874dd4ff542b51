/*
 * Output comes from two sine pieces: 0.7 times a sine that peaks at v 0.2 and returns to 0 at 0.4,
 * then a second sine that reaches 0 at v 1.
 */
package com.dalrivan.yztianxia.widget;

import android.view.animation.Interpolator;

public class LoadingInterpolator implements Interpolator {

	private float factor_1 = 0.7f;

	@Override
	public float getInterpolation(float v) {

		if (v <= 0.4) {
			return (float) (factor_1 * Math.sin(Math.PI * 2.5 * v));
		}else if(v > 0.4) {
			return (float) (Math.sin(5.215043804959056 * (1-v)));
		}

		// Only a NaN input fails both tests and reaches this line.
		return 0;
	}

}
