/*
 * Unit tests of the rules behind shaking and falling, run on views built straight from the
 * application context with no screen. They check the shared Stack's last-in-first-out order, how
 * far the envelope and coin tree tilt for a given sensor x, and how many ticks a coin falls.
 */
package com.peldarix.m.moneyspinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldarix.m.moneyspinner.bean.Stack;
import com.peldarix.m.moneyspinner.ui.CoinOsierView;
import com.peldarix.m.moneyspinner.ui.CointreeView;
import com.peldarix.m.moneyspinner.ui.RedEnvelopeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the shaking and falling rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private Context context = RuntimeEnvironment.getApplication();

	@Test
	public void stackIsLastInFirstOutAndNullWhenEmpty() {
		// Stack is a shared instance, so anything left by earlier code is popped off first.
		Stack stack = Stack.getInstance();
		while (stack.size() > 0)
			stack.pop();
		stack.push(1f);
		stack.push(2f);
		assertEquals(2f, stack.pop());
		assertEquals(1f, stack.pop());
		// Popping an empty stack gives null, not an exception.
		assertNull(stack.pop());
	}

	@Test
	public void redEnvelopeAngleIsClampedToSeventyAndZeroAtRest() {
		RedEnvelopeView envelope = new RedEnvelopeView(context);
		envelope.setSensor(3, 0, 0);
		float angle = envelope.getAngle();
		// An x of 3 must give an angle between 15 and 17.
		assertTrue(angle + "", angle >= 15 && angle <= 17);
		envelope.setSensor(20, 0, 0);
		// An x of 20 or more in either direction is held to ±70, and an x of 0 returns the angle
		// to 0.
		assertEquals(70f, envelope.getAngle(), 0);
		envelope.setSensor(-20, 0, 0);
		assertEquals(-70f, envelope.getAngle(), 0);
		envelope.setSensor(0, 0, 0);
		assertEquals(0f, envelope.getAngle(), 0);
	}

	@Test
	public void coinTreeSwingShrinksAndIsClampedToFifteen() {
		CointreeView tree = new CointreeView(context, CointreeView.TYPE_1);
		tree.setSensor(10, 0, 0);
		// Each read shrinks the swing to 0.8 of the last one, so 10 gives a base of 8 and then
		// 6.4.
		assertSwing(8, tree.getAngle());
		assertSwing(6.4f, tree.getAngle());
		tree.setSensor(-100, 0, 0);
		// A base of -100 is held to -15 before the factor is applied.
		assertSwing(-15, tree.getAngle());
	}

	private void assertSwing(float x, float angle) {
		// The angle must be the base times 1, 1.1 or 1.2, give or take 1e-4; a base of 8 accepts
		// 8, 8.8 or 9.6.
		float factor = angle / x;
		assertTrue(angle + " from " + x, Math.abs(factor - 1) < 1e-4
				|| Math.abs(factor - 1.1f) < 1e-4 || Math.abs(factor - 1.2f) < 1e-4);
	}

	@Test
	public void coinFallsUntilPastItsFallHeight() {
		CoinOsierView coin = new CoinOsierView(context);
		coin.fallHeight = 100;
		// With a fall height of 100, fall keeps returning true for eight ticks and turns false on
		// the ninth.
		for (int t = 1; t <= 8; t++)
			assertTrue("tick " + t, coin.fall());
		assertFalse(coin.fall());
	}
}
