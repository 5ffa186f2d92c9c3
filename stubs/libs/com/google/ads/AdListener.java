/*
 * Plain stand-in for the AdMob SDK (com.google.ads), kept only so that the AdMob branches of the
 * list and article screens compile; those branches never run and no ad is ever served.
 */
package com.google.ads;

public interface AdListener {
	void onDismissScreen(Ad ad);
	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
	void onLeaveApplication(Ad ad);
	void onPresentScreen(Ad ad);
	void onReceiveAd(Ad ad);
}
