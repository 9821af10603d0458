// Stand-in for the ad service's full-screen ad: no ad network is reached, so it never loads
// and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Always false here; the real ad turns true once loadAd succeeds.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
