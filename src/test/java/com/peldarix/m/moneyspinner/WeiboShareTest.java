/*
 * Robolectric tests of sharing a result to Weibo. With no stored token, SHARE opens a sign-in page
 * at URL_AUTHENTICATION carrying a fresh oauth_token. The tests then come back through the
 * screen's callback URI, as a browser would after sign-in. With a verifier on that URI, the screen
 * stores a token and secret in the WbOAuth preferences and sends an ACTION_SEND with the text and
 * the info picture. A stored token skips sign-in, while a callback with no verifier stores and
 * sends nothing.
 */
package com.peldarix.m.moneyspinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldarix.m.moneyspinner.activity.MoneySpinnerActivity;
import com.peldarix.m.moneyspinner.activity.MoneySpinnerTestActivity;
import com.peldarix.m.moneyspinner.weibo.Weibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

	private Context app = RuntimeEnvironment.getApplication();
	/**
	 * The preferences where the screens keep the token and secret; the tests read them, and one
	 * test fills them first.
	 */
	private SharedPreferences oauth = app.getSharedPreferences("WbOAuth", Context.MODE_PRIVATE);

	/** Opens the screen that the package manager picks for a callback URI, as a browser does. */
	private Activity callback(String uri) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// The manifest's intent filters decide which screen the callback URI opens.
		String screen = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
		return Phone.open(Class.forName(screen).asSubclass(Activity.class), view);
	}

	private Intent post(Activity screen) {
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The post's picture must be the info drawable, given as an android.resource URI built
		// from the package name and resource id.
		assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.drawable.info),
				sent.getParcelableExtra(Intent.EXTRA_STREAM));
		return sent;
	}

	/** Comes back through the screen's callback URI with a verifier; returns the post's text. */
	private String signInAndPost(Class<? extends Activity> screen, String callbackUri) throws Exception {
		// Any non-empty verifier is enough to turn the request token into an access token.
		Activity back = callback(callbackUri + "?oauth_verifier=1234");
		// The callback must come back to the same screen class that began the sign-in.
		assertTrue(screen.isInstance(back));
		assertFalse(oauth.getString("token", "").isEmpty());
		assertFalse(oauth.getString("secret", "").isEmpty());
		return post(back).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void freeModeSharesTheGreetingAfterSignIn() throws Exception {
		MoneySpinnerActivity screen = Phone.fromMenu(R.id.ib_normal, MoneySpinnerActivity.class);
		LinearLayout popup = Phone.playToBag(screen);
		String greeting = ((TextView) popup.getChildAt(0)).getText().toString();
		Phone.popupButton(popup, 1).performClick();
		Uri page = shadowOf(screen).getNextStartedActivity().getData();
		// The sign-in page URL must begin with the authentication address, then display=wap2.0,
		// then the request token.
		assertTrue(page.toString(), page.toString().startsWith(Weibo.URL_AUTHENTICATION + "?display=wap2.0&oauth_token="));
		assertFalse(page.getQueryParameter("oauth_token").isEmpty());
		assertEquals("xweibo", page.getQueryParameter("from"));

		String text = signInAndPost(MoneySpinnerActivity.class, MoneySpinnerActivity.URI_ACTIVITY_CALLBACK);
		// The post begins with the popup's greeting and a space; the rest of the text is not
		// checked.
		assertTrue(text, text.startsWith(greeting + " "));
	}

	@Test
	public void timedModeSharesTheLastScoreAfterSignIn() throws Exception {
		MoneySpinnerTestActivity screen = Phone.fromMenu(R.id.ib_test, MoneySpinnerTestActivity.class);
		LinearLayout popup = Phone.playRound(screen, 20);
		// This first sign-in is started and never completed.
		Phone.popupButton(popup, 1).performClick();
		// The first sign-in is left unfinished; the next round's score is shared.
		Phone.popupButton(popup, 0).performClick();
		Phone.popupButton(Phone.playRound(screen, 60), 1).performClick();
		int coins = Integer.parseInt(Phone.views(screen, TextView.class).get(0).getText().toString());
		// With no token stored yet, sharing opened the sign-in page again rather than posting.
		assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());

		String text = signInAndPost(MoneySpinnerTestActivity.class, MoneySpinnerTestActivity.URI_ACTIVITY_CALLBACK);
		// The score shared is the second round's, read from the count after it; 12 coins gives 12
		// and 120.
		assertTrue(text, text.startsWith("我在掌上摇钱树中收获了" + coins + "个金币元宝，过年能拿到" + coins * 10 + "元的红包"));
	}

	@Test
	public void freeModeWithStoredTokenPostsTheGreeting() {
		// commit writes the token and secret before the screen opens, so SHARE can post straight
		// away.
		oauth.edit().putString("token", "t").putString("secret", "s").commit();
		MoneySpinnerActivity screen = Phone.fromMenu(R.id.ib_normal, MoneySpinnerActivity.class);
		LinearLayout popup = Phone.playToBag(screen);
		String greeting = ((TextView) popup.getChildAt(0)).getText().toString();
		Phone.popupButton(popup, 1).performClick();
		// The post comes from the game screen itself, with no sign-in step in between.
		String text = post(screen).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(greeting + " "));
	}

	@Test
	public void callbackWithoutVerifierStoresAndPostsNothing() throws Exception {
		// The bare callback URI still opens the free-mode screen.
		Activity back = callback(MoneySpinnerActivity.URI_ACTIVITY_CALLBACK);
		assertTrue(back instanceof MoneySpinnerActivity);
		assertFalse(oauth.contains("token"));
		assertNull(shadowOf(back).getNextStartedActivity());
	}
}
