// Stand-in for Google Mobile Ads (an ad service is not rebuilt): a banner that, with no network,
// is filled at once by a plain box with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {

	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
		setBackgroundColor(Color.LTGRAY);
	}
}
