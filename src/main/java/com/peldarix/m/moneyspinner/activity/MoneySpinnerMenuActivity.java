/*
 * Shows a title-less menu with three image buttons, and tapping one opens one of three other
 * activities with a fade transition. onCreate must set the layout before initData looks the
 * buttons up by id, since findViewById returns null until then. One shared listener instance
 * serves all three buttons and tells them apart by view id, so adding a button needs both a lookup
 * and a new case.
 */
package com.peldarix.m.moneyspinner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.peldarix.m.moneyspinner.R;

public class MoneySpinnerMenuActivity extends Activity {
	private ImageButton ibHelp, ibNormal, ibTest;
	private OnClickListener lst = new OnClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, because the platform
		// throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);
		initData();
	}

	private void initData() {
		ibHelp = (ImageButton) findViewById(R.id.ib_help);
		ibNormal = (ImageButton) findViewById(R.id.ib_normal);
		ibTest = (ImageButton) findViewById(R.id.ib_test);
		ibHelp.setOnClickListener(lst);
		ibNormal.setOnClickListener(lst);
		ibTest.setOnClickListener(lst);
	}

	private class OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_help:
				Intent intent = new Intent(MoneySpinnerMenuActivity.this,
						MoneySpinnerAboutUs.class);
				startActivity(intent);
				// Swaps the default switch animation for the platform fade-in and fade-out; it
				// must follow startActivity to apply.
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.ib_normal:
				Intent intent2 = new Intent(MoneySpinnerMenuActivity.this,
						MoneySpinnerActivity.class);
				startActivity(intent2);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.ib_test:
				Intent intent3 = new Intent(MoneySpinnerMenuActivity.this,
						MoneySpinnerTestActivity.class);
				startActivity(intent3);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			default:
				break;
			}

		}

	}

}
