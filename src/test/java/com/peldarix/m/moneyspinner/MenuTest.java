/*
 * Robolectric tests of the menu and help screens. They check that the launcher intent names the
 * menu, that each menu button starts the expected screen, and that the help screen shows the
 * about_us text.
 */
package com.peldarix.m.moneyspinner;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.peldarix.m.moneyspinner.activity.MoneySpinnerAboutUs;
import com.peldarix.m.moneyspinner.activity.MoneySpinnerActivity;
import com.peldarix.m.moneyspinner.activity.MoneySpinnerTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void launcherIsTheMenuAndEachButtonOpensItsScreen() {
		Phone.fromMenu(R.id.ib_normal, MoneySpinnerActivity.class);
		Phone.fromMenu(R.id.ib_test, MoneySpinnerTestActivity.class);
		// Phone.fromMenu asserts both the launcher target and the started screen, so these calls
		// need no asserts of their own.
		Phone.fromMenu(R.id.ib_help, MoneySpinnerAboutUs.class);
	}

	@Test
	public void helpScreenShowsHowToPlay() {
		MoneySpinnerAboutUs help = Phone.fromMenu(R.id.ib_help, MoneySpinnerAboutUs.class);
		ViewGroup content = help.findViewById(android.R.id.content);
		// The content view's first child is the root of about_us, and that root's first child must
		// be the TextView.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(help.getString(R.string.about_us), text.getText().toString());
	}
}
