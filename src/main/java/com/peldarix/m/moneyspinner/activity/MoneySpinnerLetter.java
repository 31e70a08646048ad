/*
 * Activity whose creation only calls the base step and sets no layout.
 */
package com.peldarix.m.moneyspinner.activity;

import android.app.Activity;
import android.os.Bundle;

public class MoneySpinnerLetter extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
