// Stand-in for Google Mobile Ads (an ad service is not rebuilt): a full-screen ad that, with no
// network, is filled at once by a placeholder and used up when shown. Only a test's own call to
// setRequestsFail makes its requests fail.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private static boolean requestsFail;

	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public static void setRequestsFail(boolean fail) {
		requestsFail = fail;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Fails inside loadAd; Google Mobile Ads reports failure later.
		loaded = !requestsFail;
		if (requestsFail && listener != null) {
			listener.onAdFailedToLoad(3); // no fill
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
