// Stand-in for Google Mobile Ads (an ad service is not rebuilt): hears how a request ended.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}
}
