/*
 * Robolectric tests of the timed mode, opened from the menu. START begins a 15-second round. The
 * first TextView in rl_group counts coins and the second counts down the seconds. When the round
 * ends, a popup gives the score; pressing OK hides it, shows START again and sets the count back
 * to 0.
 */
package com.peldarix.m.moneyspinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldarix.m.moneyspinner.activity.MoneySpinnerTestActivity;
import com.peldarix.m.moneyspinner.ui.CoinOsierView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimedModeTest {

	private MoneySpinnerTestActivity screen = Phone.fromMenu(R.id.ib_test, MoneySpinnerTestActivity.class);
	/**
	 * These fields rely on the order of rl_group's children: the count is the first TextView and
	 * the countdown the second.
	 */
	private TextView count = Phone.views(screen, TextView.class).get(0);
	private TextView countdown = Phone.views(screen, TextView.class).get(1);
	private Button start = Phone.views(screen, Button.class).get(0);

	@Test
	public void roundCountsShakenCoinsAndOkStartsAfresh() {
		LinearLayout popup = Phone.playRound(screen, 100);
		int coins = Integer.parseInt(count.getText().toString());
		assertTrue(coins > 0);
		assertEquals(View.VISIBLE, popup.getVisibility());
		// The message holds the coin count and ten times that count; 7 coins reads 7 and 70.
		assertEquals("摇得了" + coins + "个金币!今年过年能得到" + coins * 10 + "的红包哦！",
				((TextView) popup.getChildAt(0)).getText().toString());
		// All coins are gone from rl_group by the end of the round.
		assertEquals(0, Phone.views(screen, CoinOsierView.class).size());

		Phone.popupButton(popup, 0).performClick();
		assertEquals(View.GONE, popup.getVisibility());
		assertEquals(View.VISIBLE, start.getVisibility());
		assertEquals("0", count.getText().toString());
	}

	@Test
	public void secondRoundCoinsFall() {
		// Ending a 10-reading round with OK, then pressing START, sets up the second round.
		Phone.popupButton(Phone.playRound(screen, 10), 0).performClick();
		start.performClick();
		Phone.shake(screen, 10, 20, Phone.SWING);
		assertTrue(Phone.views(screen, CoinOsierView.class).size() > 0);
		Phone.idle(500);
		// 500 ms is enough for every second-round coin to land and be removed.
		assertEquals(0, Phone.views(screen, CoinOsierView.class).size());
	}

	@Test
	public void countdownTurnsRedAtTenSeconds() {
		start.performClick();
		// The loop stops at 2 seconds left, before the round ends and the popup appears.
		for (int tick = 1; tick <= 13; tick++) {
			Phone.idle(1000);
			int left = Integer.parseInt(countdown.getText().toString());
			assertEquals(15 - tick, left);
			// At each second the countdown reads 15 minus the ticks so far; it stays white above
			// 10 and turns red from 10 down, so tick 5 shows a red 10.
			assertEquals("at " + left, left > 10 ? Color.WHITE : Color.RED, countdown.getCurrentTextColor());
		}
	}
}
