/*
 * Base activity that puts ads on the screens extending it: a banner added into the container view
 * with a given id, and a full-screen AdMob ad whose failed load starts a Facebook full-screen ad
 * instead. Each load call creates a new ad object and stores it in its field, replacing the one
 * before.
 */
package com.solrivex.charger.energy;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/** Loads the banner and the interstitials that the screens show. */
public class AdWrapperActivity extends Activity {

	InterstitialAd interstitial;
	com.facebook.ads.InterstitialAd fbInterstitialAd;

	public void loadIconad(int id) {
		AdView adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.admob_banner_id));
		((ViewGroup) findViewById(id)).addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	// When AdMob has no ad, the Facebook interstitial is loaded in its place.
	public void loadAdmobInterstitial() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				loadFBInterstitialAd();
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public void loadFBInterstitialAd() {
		fbInterstitialAd = new com.facebook.ads.InterstitialAd(this,
				getString(R.string.fb_interstitial_id));
		fbInterstitialAd.loadAd();
	}
}
