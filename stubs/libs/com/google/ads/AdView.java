/*
 * Plain stand-in for the AdMob SDK (com.google.ads), kept only so that the AdMob branches of the
 * list and article screens compile; those branches never run and no ad is ever served.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	/**
	 * This stub ignores the size and ad unit id, while the SDK uses them to request a banner.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * No ad is served: the listener hears that none came.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
