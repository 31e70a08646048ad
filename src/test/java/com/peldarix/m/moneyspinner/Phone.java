package com.peldarix.m.moneyspinner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.peldarix.m.moneyspinner.activity.MoneySpinnerActivity;
import com.peldarix.m.moneyspinner.activity.MoneySpinnerMenuActivity;
import com.peldarix.m.moneyspinner.ui.FallRedEnvelope;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game as a player does under Robolectric: opens the screens as the launcher and the
 * menu do, shakes the phone and lets time pass.
 */
public class Phone {

	/** The screen opened last. */
	private static ActivityController<?> shown;

	/** Starts a screen on a phone that has an accelerometer. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		shown = controller;
		return controller.get();
	}

	/** Leaves the screen opened last as the back key does: it is paused, stopped and destroyed. */
	public static void leave() {
		shown.pause().stop().destroy();
	}

	/** Opens the app from the launcher and presses one of the menu's buttons. */
	public static <T extends Activity> T fromMenu(int button, Class<T> screen) {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MoneySpinnerMenuActivity.class.getName(), launch.getComponent().getClassName());
		Activity menu = open(MoneySpinnerMenuActivity.class, launch);
		menu.findViewById(button).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return open(screen, started);
	}

	/** x as a hand swings the phone: no reading equals the one before it. */
	public static final float[] SWING = { 2, 6, 9, 6, 2, -2, -6, -9, -6, -2 };

	/**
	 * Sends readings, gap milliseconds apart (20 as a phone serves SENSOR_DELAY_GAME), whose x runs
	 * through the pattern again and again.
	 */
	public static void shake(Activity screen, int readings, long gap, float... pattern) {
		SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < readings; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensor).setValues(new float[] { pattern[i % pattern.length], 0, 9.8f })
					.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
			idle(gap);
		}
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The direct children of the screen's rl_group of exactly this class, in drawing order. */
	public static <V extends View> List<V> views(Activity screen, Class<V> type) {
		ViewGroup group = screen.findViewById(R.id.rl_group);
		List<V> found = new ArrayList<V>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getClass() == type)
				found.add(type.cast(group.getChildAt(i)));
		}
		return found;
	}

	/** The popup's button: 0 is OK, 1 is SHARE. */
	public static View popupButton(LinearLayout popup, int which) {
		return ((ViewGroup) popup.getChildAt(1)).getChildAt(which);
	}

	/** Shakes the free mode until the bag falls, then taps it; returns the popup. */
	public static LinearLayout playToBag(MoneySpinnerActivity screen) {
		for (int i = 0; i < 100 && views(screen, FallRedEnvelope.class).isEmpty(); i++)
			shake(screen, 10, 20, SWING);
		views(screen, FallRedEnvelope.class).get(0).performClick();
		return views(screen, LinearLayout.class).get(0);
	}

	/**
	 * Presses START in the timed mode, shakes, and waits past the round's 15 seconds (the
	 * once-a-second ticks run a little late); returns the popup.
	 */
	public static LinearLayout playRound(Activity screen, int readings) {
		views(screen, Button.class).get(0).performClick();
		shake(screen, readings, 20, SWING);
		idle(16000);
		return views(screen, LinearLayout.class).get(0);
	}
}
