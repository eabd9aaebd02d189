package com.solrivex.charger.energy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric hosts the app as a phone would. Arguments: the battery level in percent,
 * then light readings in lux, delivered one a second; with none the phone has no light sensor.
 * It taps the graph button, lets the loops run and writes the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// JUnit runs the class itself and passes no arguments, so they travel in a system
		// property.
		System.setProperty("phone.args", String.join(" ", args));
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// trim avoids an empty first element from leading spaces; with no arguments split gives
		// one empty string, so level 50 and no sensor.
		String[] args = System.getProperty("phone.args", "").trim().split("\\s+");
		int level = args[0].isEmpty() ? 50 : Integer.parseInt(args[0]);
		// Exactly 100 is reported as full, which the screen answers with a toast.
		battery(level, 100, level == 100 ? BatteryManager.BATTERY_STATUS_FULL
				: BatteryManager.BATTERY_STATUS_CHARGING);
		MainScreen screen = phone(args.length > 1).setup().get();
		screen.findViewById(R.id.graphbuttonid).performClick();
		for (int i = 1; i < args.length; i++) {
			// Each reading comes a second after the last, the first one second after the tap.
			show(screen, 1000);
			lux(screen, Float.parseFloat(args[i]));
		}
		Bitmap screenshot = show(screen, 3000);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/screen.png");
	}

	/** Lets the loops run for that long, drawing a laid-out frame every 100 ms as a phone does. */
	static Bitmap show(MainScreen screen, long millis) {
		View window = screen.getWindow().getDecorView();
		Bitmap frame = null;
		for (long time = 0; time < millis; time += 100) {
			idle(100);
			// Layout runs on a frame, so idle until it finishes; createBitmap throws on a zero
			// size.
			while (window.isLayoutRequested()) {
				idle(16);
			}
			if (frame == null) {
				frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
						Bitmap.Config.ARGB_8888);
			}
			// getDrawingTime reads this field, so running animations are drawn at the current
			// clock, not a stale one.
			ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"),
					"mDrawingTime", SystemClock.uptimeMillis());
			window.draw(new Canvas(frame));
		}
		return frame;
	}

	/** The sticky battery broadcast that a phone always has. */
	static void battery(int level, int scale, int status) {
		// Sticky, so a receiver registered later, such as at setup, still gets the latest state.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
						.putExtra(BatteryManager.EXTRA_SCALE, scale)
						.putExtra(BatteryManager.EXTRA_STATUS, status));
	}

	/** The manifest's launcher activity, on a phone with or without a light sensor. */
	static ActivityController<MainScreen> phone(boolean lightSensor) throws Exception {
		// Frames come as time passes, as on a phone; by default each would advance the clock.
		ShadowChoreographer.setPaused(true);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainScreen> controller = Robolectric.buildActivity(
				(Class<MainScreen>) Class.forName(launch.getComponent().getClassName()), launch);
		ShadowSensorManager sensors = shadowOf(sensors(controller.get()));
		if (lightSensor) {
			sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
		} else {
			// No sensor is added, so the default light sensor is null, and registering listeners
			// returns false.
			sensors.setForceListenersToFail(true);
		}
		return controller;
	}

	static SensorManager sensors(MainScreen screen) {
		return (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
	}

	static void lux(MainScreen screen, float value) {
		SensorManager sensors = sensors(screen);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors.getDefaultSensor(Sensor.TYPE_LIGHT), new float[] { value }).build());
	}

	/** Runs the main looper for that many milliseconds, a 16 ms frame at a time as on a phone. */
	static void idle(long millis) {
		for (long time = 0; time < millis; time += 16) {
			// The last step is shorter: idle(50) runs 16, 16, 16 and 2 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - time)));
		}
	}
}
