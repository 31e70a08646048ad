/*
 * Robolectric tests of the free-mode screen, each opened from the menu through Phone. Shakes sent
 * by Phone add falling coins to rl_group, and the coins are removed once they land. Playing on
 * until the bag falls and tapping it shows a popup with a greeting; pressing OK ends the screen.
 */
package com.peldarix.m.moneyspinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldarix.m.moneyspinner.activity.MoneySpinnerActivity;
import com.peldarix.m.moneyspinner.ui.CoinOsierView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FreeModeTest {

	/**
	 * JUnit builds a new test object for each test, so each test gets its own freshly opened
	 * screen.
	 */
	private MoneySpinnerActivity screen = Phone.fromMenu(R.id.ib_normal, MoneySpinnerActivity.class);

	@Test
	public void shakenCoinsFallThenTheBagGivesAGreeting() {
		// 31 readings 20 ms apart is 620 ms of shaking, with x running three times through SWING
		// and once more.
		Phone.shake(screen, 31, 20, Phone.SWING);
		assertEquals(2, Phone.views(screen, CoinOsierView.class).size());
		// One more second with no readings lets every coin land and leave rl_group.
		Phone.idle(1000);
		assertEquals(0, Phone.views(screen, CoinOsierView.class).size());

		LinearLayout popup = Phone.playToBag(screen);
		assertEquals(View.VISIBLE, popup.getVisibility());
		String greeting = ((TextView) popup.getChildAt(0)).getText().toString();
		// The greeting must be one of the strings in R.array.reds.
		assertTrue(greeting, Arrays.asList(screen.getResources().getStringArray(R.array.reds)).contains(greeting));
		Phone.popupButton(popup, 0).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void stillnessTakesBackShakes() {
		// Each x here repeats the one before it half of the time, unlike SWING, and then no coin
		// is left.
		Phone.shake(screen, 40, 20, 8, 8, -8, -8);
		assertEquals(0, Phone.views(screen, CoinOsierView.class).size());
	}

	@Test
	public void noNewCoinWhileTenAreFalling() {
		// 60 fast readings 6 ms apart (360 ms in all) still leave exactly ten coins.
		Phone.shake(screen, 60, 6, 8, -8);
		assertEquals(10, Phone.views(screen, CoinOsierView.class).size());
	}

	@Test
	public void leavingWhileCoinsFallStopsTheScreensTimers() {
		Phone.shake(screen, 31, 20, Phone.SWING);
		Phone.leave();
		Phone.idle(1000);
		// A zero next-task time means the main looper has nothing queued, so destroying the screen
		// left no timer running.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
