// Stand-in for Facebook Audience Network (an ad service is not rebuilt): a full-screen ad that,
// with no network, is filled at once by a placeholder and used up when shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

	private final String placementId;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void loadAd() {
		loaded = true;
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
