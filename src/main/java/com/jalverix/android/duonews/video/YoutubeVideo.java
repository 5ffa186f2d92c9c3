/*
 * Holds one video's metadata as strings, plus an optional thumbnail bitmap, and can travel in a
 * Parcel. writeToParcel and CREATOR.createFromParcel handle the same eleven string fields in the
 * same order. The bitmap is not parcelled, so a rebuilt copy has no thumbnail until one is set
 * again.
 */
package com.jalverix.android.duonews.video;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.StringTokenizer;

/**
 * Modele d'une video
 */
public class YoutubeVideo implements Parcelable {
	private String mId;
	/**
	 * Decoded image, set separately from the URL; when it is non-null, YoutubeWrapper shows it
	 * instead of the default drawable.
	 */
	private Bitmap mThumbnail;
	private String mTitle;
	private String mPublished;
	private String mContent;
	private String mLink;
	private String mURLThumbnail;
	private String mURLVideo;
	private String mDuration;
	private String mTotalVotes;
	private String mNote;
	private String mTotalViews;

	public String getId() {
		return mId;
	}
	public void setId(String id) {
		// Keeps only the last slash-separated segment, so "a/b/xyz" becomes "xyz". An id with no
		// non-slash characters yields an empty string, and a null id makes StringTokenizer throw
		// NullPointerException.
		StringTokenizer st = new StringTokenizer(id, "/");
		String tmpId = "";
		while(st.hasMoreTokens())
			tmpId = st.nextToken();
		mId = tmpId;
	}
	public Bitmap getThumbnail() {
		return mThumbnail;
	}
	public void setThumbnail(Bitmap mThumbnail) {
		this.mThumbnail = mThumbnail;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getPublished() {
		return mPublished;
	}
	public void setPublished(String mPublished) {
		this.mPublished = mPublished;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	public String getLink() {
		return mLink;
	}
	public void setLink(String mLink) {
		this.mLink = mLink;
	}
	public String getURLThumbnail() {
		return mURLThumbnail;
	}
	public void setURLThumbnail(String mURLThumbnail) {
		this.mURLThumbnail = mURLThumbnail;
	}
	public String getURLVideo() {
		return mURLVideo;
	}
	public void setURLVideo(String mURLVideo) {
		this.mURLVideo = mURLVideo;
	}
	public String getDuration() {
		return mDuration;
	}
	public void setDuration(String mDuration) {
		this.mDuration = mDuration;
	}
	public String getTotalVotes() {
		return mTotalVotes;
	}
	public void setTotalVotes(String mTotalVotes) {
		this.mTotalVotes = mTotalVotes;
	}
	public String getNote() {
		return mNote;
	}
	public void setNote(String mNote) {
		this.mNote = mNote;
	}
	public String getTotalViews() {
		return mTotalViews;
	}
	public void setTotalViews(String mTotalViews) {
		this.mTotalViews = mTotalViews;
	}
		
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in createFromParcel, because Parcel
		// strings are read back by position.
		dest.writeString(mId);
		dest.writeString(mTitle);
		dest.writeString(mPublished);
		dest.writeString(mContent);
		dest.writeString(mLink);
		dest.writeString(mURLThumbnail);
		dest.writeString(mURLVideo);
		dest.writeString(mDuration);
		dest.writeString(mTotalVotes);
		dest.writeString(mNote);
		dest.writeString(mTotalViews);
	}
	
	/**
	 * Required by the Parcelable contract to rebuild videos, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<YoutubeVideo> CREATOR = new Parcelable.Creator<YoutubeVideo>() {

		@Override
		public YoutubeVideo[] newArray(int size) {
			return new YoutubeVideo[size];
		}

		@Override
		public YoutubeVideo createFromParcel(Parcel source) {
			YoutubeVideo video = new YoutubeVideo();
			// The id goes through setId again; it is already a last segment, so it comes back
			// unchanged.
			video.setId(source.readString());
			video.setTitle(source.readString());
			video.setPublished(source.readString());
			video.setContent(source.readString());
			video.setLink(source.readString());
			video.setURLThumbnail(source.readString());
			video.setURLVideo(source.readString());
			video.setDuration(source.readString());
			video.setTotalVotes(source.readString());
			video.setNote(source.readString());
			video.setTotalViews(source.readString());
			
			return video;
		}
		
	};

}
