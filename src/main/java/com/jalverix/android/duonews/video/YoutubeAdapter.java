/*
 * Binds YoutubeVideo items to list rows built from the row_video layout. Rows the ListView hands
 * back are reused, and each row's view lookups are cached in a YoutubeWrapper kept as the row's
 * tag.
 */
package com.jalverix.android.duonews.video;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalverix.android.orlm.R;

import java.util.ArrayList;

/**
 * Classe qui fait le lien entre les données récupérées et celles à affichées
 * afin de les afficher dans un liste
 */
public class YoutubeAdapter extends ArrayAdapter<YoutubeVideo> {
	ArrayList<YoutubeVideo> model = new ArrayList<YoutubeVideo>();
	Activity context =null;
	public YoutubeAdapter(Activity context,ArrayList<YoutubeVideo> model) {
		super(context, R.layout.row_video, model);
		this.context = context;
		this.model = model;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		YoutubeWrapper wrapper = null;
		// Only a new row is inflated and given a wrapper; a recycled row already carries one in
		// its tag, and both paths repopulate it for the item at this position.
		if (row == null) {
		    LayoutInflater inflater = context.getLayoutInflater();
		    row = inflater.inflate(R.layout.row_video, null);
		    wrapper = new YoutubeWrapper(row);
		    row.setTag(wrapper);
		    wrapper.populateFrom(getItem(position));
		} else {
		    wrapper = (YoutubeWrapper) row.getTag();
		    wrapper.populateFrom(getItem(position));
		}
		return row;
	}
}
