/*
 * Plain stand-in for the AdMob SDK (com.google.ads), kept only so that the AdMob branches of the
 * list and article screens compile; those branches never run and no ad is ever served.
 */
package com.google.ads;

public class AdRequest {
	/**
	 * This stub holds only NO_FILL, while the SDK's ErrorCode also has values such as
	 * NETWORK_ERROR.
	 */
	public enum ErrorCode {
		NO_FILL
	}

	private boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
