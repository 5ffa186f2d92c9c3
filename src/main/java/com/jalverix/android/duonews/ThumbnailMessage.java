/*
 * Carries one downloaded bitmap from the cache's download thread to each receiver, with the URL
 * that ThumbnailAdapter compares against view tags; neither value changes after construction.
 */
package com.jalverix.android.duonews;

import android.graphics.Bitmap;

/**
 * Une miniature arrivee : son adresse et son image.
 */
public class ThumbnailMessage {
	private String url;
	private Bitmap image;

	public ThumbnailMessage(String url, Bitmap image) {
		this.url = url;
		this.image = image;
	}

	public String getUrl() {
		return url;
	}
	public Bitmap getImage() {
		return image;
	}
}
