// Stand-in for the ad library's banner view, which no registry here serves: an empty view that
// keeps its size and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	/**
	 * Keeps nothing: the unit id names an ad slot at the ad service, and there is none here.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Fetches nothing: there is no ad service here.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
