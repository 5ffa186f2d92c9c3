/*
 * Holds one photo's text and image data as filled in by the SAX handler: description, title, full
 * and thumbnail URLs, media type and pixel size. Width and height are stored as ints but set from
 * strings, since they arrive as XML attribute values.
 */
package com.jalverix.android.duonews.flickr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Modele d'une photo Flickr
 */
public class FlickrPicture implements Parcelable {
	private String pictureDescription;
	private String pictureTitle;
	private String pictureUrlThumbnail;
	private String pictureUrl;
	private String pictureType;
	private int pictureHeight;
	private int pictureWidth;

	public int getPictureHeight() {
		return pictureHeight;
	}

	/**
	 * Parses the attribute text, so "640" becomes 640; a null or non-numeric value throws
	 * NumberFormatException and leaves the old height in place.
	 */
	public void setPictureHeight(String pictureHeight) {
		this.pictureHeight = Integer.parseInt(pictureHeight);
	}

	public int getPictureWidth() {
		return pictureWidth;
	}

	/**
	 * Same parsing rule as the height setter: the text must be a whole number.
	 */
	public void setPictureWidth(String pictureWidth) {
		this.pictureWidth = Integer.parseInt(pictureWidth);
	}

	public String getPictureType() {
		return pictureType;
	}

	public void setPictureType(String pictureType) {
		this.pictureType = pictureType;
	}

	public String getPictureTitle() {
		return pictureTitle;
	}

	public void setPictureTitle(String pictureTitle) {
		this.pictureTitle = pictureTitle;
	}

	public String getPictureUrlThumbnail() {
		return pictureUrlThumbnail;
	}

	public void setPictureUrlThumbnail(String pictureUrlThumbnail) {
		this.pictureUrlThumbnail = pictureUrlThumbnail;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getPictureDescription() {
		return pictureDescription;
	}

	public void setPictureDescription(String pictureDescription) {
		this.pictureDescription = pictureDescription;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
