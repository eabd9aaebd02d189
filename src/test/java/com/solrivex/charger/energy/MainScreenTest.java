/*
 * Robolectric tests of MainScreen, driven through the Phone helpers. phone builds the launch
 * activity with or without a light sensor, battery sends the sticky battery broadcast, lux hands
 * one light reading to the listeners, and idle runs the main looper in 16 ms steps. A broadcast
 * sent before setup is what the screen sees at start, and the tests then read the screen's fields
 * and background drawables directly.
 */
package com.solrivex.charger.energy;

import static com.solrivex.charger.energy.Phone.battery;
import static com.solrivex.charger.energy.Phone.idle;
import static com.solrivex.charger.energy.Phone.lux;
import static com.solrivex.charger.energy.Phone.phone;
import static com.solrivex.charger.energy.Phone.sensors;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The fail flag is static in the stubbed InterstitialAd, so it is cleared after each test to
	 * keep one test's failing requests from reaching later tests.
	 */
	@After
	public void fillAdRequests() {
		InterstitialAd.setRequestsFail(false);
	}

	/** The drawable resource that a view's background came from. */
	static int shown(View view) {
		// Works only on a view whose background was made from a drawable resource; a cleared
		// background is checked with getBackground instead.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsTheScreenWithChartAdAndMenu() throws Exception {
		MainScreen screen = phone(true).setup().get();
		assertEquals(screen.getString(R.string.hello), screen.clicktext.getText().toString());
		assertEquals(R.drawable.s0, shown(screen.sun));
		assertEquals(View.GONE, screen.lineargraph.getVisibility());
		assertTrue(screen.lineargraph.getChildAt(0) instanceof GraphicalView);
		View ad = ((ViewGroup) screen.findViewById(R.id.iconad)).getChildAt(0);
		assertTrue(ad instanceof AdView);
		assertEquals("Ad", ((TextView) ad).getText().toString());
		assertTrue(screen.onCreateOptionsMenu(new RoboMenu(screen)));
	}

	@Test
	public void graphButtonSlidesThePanelInThenOut() throws Exception {
		MainScreen screen = phone(true).setup().get();
		screen.graphbutton.performClick();
		assertEquals(View.VISIBLE, screen.lineargraph.getVisibility());
		Animation slideUp = screen.relativeslider.getAnimation();
		assertNotNull(slideUp);
		screen.graphbutton.performClick();
		// The second click sets a new animation rather than reusing the slide-in one.
		assertNotSame(slideUp, screen.relativeslider.getAnimation());
		// The panel stays visible 450 ms after the second click and is gone by 550 ms.
		idle(450);
		assertEquals(View.VISIBLE, screen.lineargraph.getVisibility());
		idle(100);
		assertEquals(View.GONE, screen.lineargraph.getVisibility());
	}

	@Test
	public void backShowsTheAdmobInterstitialAndFinishes() throws Exception {
		MainScreen screen = phone(true).setup().get();
		// Keeps the ad loaded at creation: pressing back shows and so uses it up, and the field
		// then holds a fresh loaded ad.
		InterstitialAd shownAd = screen.interstitial;
		screen.onBackPressed();
		assertFalse(shownAd.isLoaded());
		assertTrue(screen.interstitial.isLoaded());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backShowsTheFacebookInterstitialWhenAdmobHasNone() throws Exception {
		// Set before setup so the AdMob load made at creation fails and the Facebook ad is loaded
		// in its place.
		InterstitialAd.setRequestsFail(true);
		MainScreen screen = phone(true).setup().get();
		com.facebook.ads.InterstitialAd shownAd = screen.fbInterstitialAd;
		assertTrue(shownAd.isAdLoaded());
		screen.onBackPressed();
		assertFalse(shownAd.isAdLoaded());
		assertTrue(screen.fbInterstitialAd.isAdLoaded());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void graphHoldsTheLastElevenReadingsInOrder() throws Exception {
		MainScreen screen = phone(true).setup().get();
		// Readings 131 to 142 arrive one a second; the graph keeps the last eleven, 132 to 142,
		// numbered from x 0 to 10.
		for (int reading = 1; reading <= 12; reading++) {
			lux(screen, 130 + reading);
			idle(1000);
			assertEquals(1, screen.lineargraph.getChildCount());
		}
		assertEquals(11, screen.series.getItemCount());
		for (int i = 0; i < 11; i++) {
			assertEquals(i, screen.series.getX(i), 0);
			assertEquals(132 + i, screen.series.getY(i), 0);
		}
	}

	@Test
	public void lightReadingsTurnNeedleAndSwapSunPromptAndBattery() throws Exception {
		battery(45, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		MainScreen screen = phone(true).setup().get();
		// 180 lux falls in the s4 band, which starts at 170, and sets the needle to 50 degrees.
		lux(screen, 180);
		assertEquals(50, screen.previousDegrees, 0.001);
		assertEquals(R.drawable.s4, shown(screen.sun));
		assertEquals(View.INVISIBLE, screen.clicktext.getVisibility());
		// While light is present the battery image animates; 850 ms in, it shows b1.
		idle(850);
		assertEquals(R.drawable.b1, shown(screen.battery));

		// At 90 lux the prompt returns and the battery stops animating to show the image for 45
		// percent, b4, from the 41 to 55 band.
		lux(screen, 90);
		lux(screen, 90);
		assertEquals(View.VISIBLE, screen.clicktext.getVisibility());
		assertEquals(R.drawable.s1, shown(screen.sun));
		assertEquals(R.drawable.b4, shown(screen.battery));
		// The low-light background appears on the prompt by 550 ms and is cleared by 1050 ms.
		idle(550);
		assertEquals(R.drawable.low_light, shown(screen.clicktext));
		idle(500);
		assertNull(screen.clicktext.getBackground());

		lux(screen, 400);
		assertEquals(83, screen.previousDegrees, 0);
	}

	@Test
	public void sunAndBatteryImagesFollowTheirBands() throws Exception {
		MainScreen screen = phone(true).setup().get();
		// Each value is the lowest lux of a sun band; 79, below the first band, still gives s0.
		int[] lux = { 79, 80, 110, 140, 170, 200, 210, 230, 250 };
		int[] suns = { R.drawable.s0, R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4,
				R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8 };
		for (int band = 0; band < lux.length; band++) {
			lux(screen, lux[band]);
			assertEquals(suns[band], shown(screen.sun));
		}
		// Pairs give both ends of the seven battery bands, 1-7 up to 86-100, so i / 2 picks the
		// band's image; for example, level 26 at i = 6 gives batteryarray[3].
		int[] levels = { 1, 7, 8, 15, 16, 25, 26, 40, 41, 55, 56, 85, 86, 100 };
		for (int i = 0; i < levels.length; i++) {
			battery(levels[i], 100, BatteryManager.BATTERY_STATUS_CHARGING);
			idle(50);
			lux(screen, 90);
			assertEquals(screen.batteryarray[i / 2], shown(screen.battery));
		}
	}

	@Test
	public void batteryBroadcastGivesLevelInPercentAndItsImage() throws Exception {
		MainScreen screen = phone(true).setup().get();
		// Level 45 on a scale of 200 is 22.5 percent, kept as 22, which falls in the 16 to 25 band
		// and gives b2.
		battery(45, 200, BatteryManager.BATTERY_STATUS_CHARGING);
		idle(50);
		assertEquals(22, screen.blevel);
		lux(screen, 90);
		assertEquals(R.drawable.b2, shown(screen.battery));
	}

	@Test
	public void withoutLightSensorTheScreenSimulatesCharging() throws Exception {
		MainScreen screen = phone(false).setup().get();
		assertEquals("Battery Charging", screen.clicktext.getText().toString());
		idle(50);
		for (int frame = 0; frame < 8; frame++) {
			idle(400);
			assertEquals(screen.batteryarray[frame % 7], shown(screen.battery));
		}
		// by 3250 ms the needle swung four times by 2 degrees from 8 and the graph ticked three times
		assertEquals(16, screen.previousDegrees, 0);
		assertEquals(3, screen.series.getItemCount());
		assertEquals(145, screen.series.getY(0), 0);
		assertEquals(175, screen.series.getY(2), 0);
	}

	@Test
	public void withoutLightSensorAFullBatteryToastsInsteadOfAnimating() throws Exception {
		// A full battery with the FULL status at start makes the screen show a toast instead of
		// running the charging animation.
		battery(100, 100, BatteryManager.BATTERY_STATUS_FULL);
		MainScreen screen = phone(false).setup().get();
		assertEquals("BatteryFull", ShadowToast.getTextOfLatestToast());
		idle(800);
		assertEquals(R.drawable.b6, shown(screen.battery));
	}

	@Test
	public void pauseRemovesTheListenerAndResumeKeepsOneChargingLoopTillDestroy() throws Exception {
		ActivityController<MainScreen> controller = phone(true).setup();
		MainScreen screen = controller.get();
		lux(screen, 180);
		idle(200);
		controller.pause();
		assertFalse(shadowOf(sensors(screen)).hasListener(screen));
		controller.resume();
		assertTrue(shadowOf(sensors(screen)).hasListener(screen));
		lux(screen, 180);
		// b1 at 850 ms matches what one loop shows in the light test.
		idle(850);
		assertEquals(R.drawable.b1, shown(screen.battery));
		controller.pause().stop().destroy();
		// After destroy the image is still b1 another 850 ms later, so no loop keeps changing it.
		idle(850);
		assertEquals(R.drawable.b1, shown(screen.battery));
	}
}
