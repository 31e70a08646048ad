/*
 * Shows the how-to-play help screen as a layout with no title bar.
 */
package com.peldarix.m.moneyspinner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.peldarix.m.moneyspinner.R;

/**
 * Help screen that tells how to play.
 */
public class MoneySpinnerAboutUs extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, since Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
	}
}
