/*
 * Image view that moves down on a quadratic curve each time fall() is called, shows itself on the
 * first call, and reports whether it is still above fallHeight.
 */
package com.peldarix.m.moneyspinner.ui;

import android.content.Context;
import android.widget.ImageView;

public class CoinOsierView extends ImageView {
	public int fallHeight = 0;
	public int SPEED_SCTOR = 1;
	public int coinWidth = 80;
	public int coinHeight = 80;
	public int xPading = 50;
	public boolean isNew = true;
	public int tag = 0;

	public CoinOsierView(Context context) {
		super(context);
	}

	private int t = 0;

	public boolean fall() {
		t++;
		// Example with SPEED_SCTOR 1: t=2 gives (int)(9.8*4/2/2) = 9.
		int curHeight = (int) (9.8 * t * t / 2 * SPEED_SCTOR / 2);
		layout(xPading, curHeight - coinHeight / 2, xPading + coinWidth,
				coinHeight / 2 + curHeight);
		forceLayout();
		if (isNew) {
			isNew = false;
			setVisibility(VISIBLE);
		}
		return fallHeight > curHeight - coinHeight;
	}
}
