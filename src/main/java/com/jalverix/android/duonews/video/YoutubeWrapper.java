/*
 * Holds one list row's child views for a video and fills them from a YoutubeVideo. Each getter
 * looks its view up in the row the first time and caches it, so a recycled row does not repeat
 * findViewById calls. populateFrom must overwrite every view and tag, because a recycled row still
 * shows the previous video.
 */
package com.jalverix.android.duonews.video;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalverix.android.orlm.R;

/**
 * Wrapper d'une vue
 */
public class YoutubeWrapper {
	private TextView videoTitle = null;
	private RatingBar videoNote = null;
    private TextView videoTotalViews = null;
    private TextView videoDuration = null;
	private ImageView videoThumbnail = null;
	private ImageView videoTagPlay = null;
    private View row = null;

    YoutubeWrapper(View row) {
        this.row = row;
    }
    
    /**
     * A null note shows a zero rating, while a non-numeric one makes Float.parseFloat throw
     * NumberFormatException. The play icon's tag gets the video id only when a playable URL
     * exists.
     */
    void populateFrom(YoutubeVideo video) {
    	// We get the title of the video
        getVideoTitle().setText(video.getTitle());
        // We get the number of total views
        getVideoTotalViews().setText(video.getTotalViews());
        // We get the duration of the video
        getVideoDuration().setText(video.getDuration());
        // We get the average note of the video
        if(video.getNote()!=null)
        	getVideoNote().setRating(Float.parseFloat(video.getNote()));
        else
        	getVideoNote().setRating(0);
        // We tag the Play icon with the video id
        if(video.getURLVideo()!=null)
        	getVideoTag().setTag(video.getId());
        else
        	getVideoTag().setTag(null);
        // We add the thumbnail
        if(video.getThumbnail()==null) {
        	// The try covers only this branch; a failure while setting the default image is
        	// printed, and the tag update is skipped.
        	if(video.getURLThumbnail()!=null)
				try {
					// Image par defaut; l'URL est gardee en tag pour charger l'image
					getVideoThumbnail().setImageResource(R.drawable.thumbnail_video);
        			getVideoThumbnail().setTag(video.getURLThumbnail());
	            } catch (Throwable t) {
	                t.printStackTrace();
	            }
        	else {
        		getVideoThumbnail().setImageResource(R.drawable.thumbnail_video);
        		// Clearing the tag matters on recycled rows, which would otherwise keep the
        		// previous video's URL.
        		getVideoThumbnail().setTag(null);
        	}
        } else { 			
			// A loaded bitmap takes precedence over the URL, and the tag is cleared of any URL
			// left from an earlier use of the row.
			getVideoThumbnail().setImageBitmap(video.getThumbnail());
			getVideoThumbnail().setTag(null);
        }
        getVideoTag().setImageResource(R.drawable.btn_play);
    }
    
    TextView getVideoTitle() {
        if (videoTitle == null) {
        	videoTitle = (TextView) row.findViewById(R.id.name);
        	// Color and bold typeface are applied once, on first lookup, and stay on the view when
        	// the row is recycled.
        	videoTitle.setTextColor(Color.parseColor("#333333"));
        	videoTitle.setTypeface(Typeface.create("normal", Typeface.BOLD));
        }
        return(videoTitle);
    }
    
    TextView getVideoTotalViews() {
        if (videoTotalViews == null)
            videoTotalViews = (TextView) row.findViewById(R.id.totalViews);
        return(videoTotalViews);
    }
    
    TextView getVideoDuration() {
        if (videoDuration == null)
            videoDuration = (TextView) row.findViewById(R.id.duration);
        return(videoDuration);
    }
    
    RatingBar getVideoNote() {
        if (videoNote == null)
        	videoNote = (RatingBar) row.findViewById(R.id.ratingBar);
        return(videoNote);
    }
    
    ImageView getVideoThumbnail() {
        if (videoThumbnail == null)
        	videoThumbnail = (ImageView) row.findViewById(R.id.icon);
        return(videoThumbnail);
    }

    ImageView getVideoTag() {
        if (videoTagPlay == null)
        	videoTagPlay = (ImageView) row.findViewById(R.id.play);
        return(videoTagPlay);
    }
}
