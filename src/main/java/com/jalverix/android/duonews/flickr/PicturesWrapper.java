package com.jalverix.android.duonews.flickr;

import android.view.View;
import android.widget.ImageView;

/**
 * Wrapper d'une photo type dans un ListView
 */
public class PicturesWrapper {
	private ImageView picture = null;
    /**
     * Row view given to the constructor.
     */
    private View row = null;

    /**
     * Only stores the row; no child view is looked up here.
     */
    PicturesWrapper(View row) {
        this.row = row;
    }
    
    public void populateFrom(FlickrPicture fp) {
    }
}
