/*
 * Binds one TimeLineEntry to the views of a list row. It keeps the row, looks up the title, lead
 * and thumbnail views on first use and caches them, so a reused row skips findViewById and the
 * text styling is applied once. populateFrom sets both texts and then picks the thumbnail: a
 * stored bitmap is shown directly; otherwise the image URI is put in the view's tag, and articles
 * also get a placeholder drawable.
 */
package com.jalverix.android.duonews;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalverix.android.orlm.R;

public class TimeLineEntryWrapper {
	private TextView titreArticle=null;
	private TextView chapeauArticle=null;
	private ImageView miniatureArticle=null;
	private View row=null;
	
	TimeLineEntryWrapper(View row){
		this.row=row;
	}
	
	void populateFrom(TimeLineEntry item){
		getTitreArticle().setText(item.titreArticle);
		getChapeauArticle().setText(item.chapeauArticle);
	
		if(item.image==null){			
			if(item.profileImageUrl!=null){
				try {
					// The id 0 entry keeps whatever image its view already has and only gets the
					// tag, while articles are reset to the placeholder as well.
					if(item.idArticle!=0){
						getMiniatureArticle().setImageResource(R.drawable.imagette);
						getMiniatureArticle().setTag(item.profileImageUrl.toString());
					}else{
						getMiniatureArticle().setTag(item.profileImageUrl.toString());
					}
				}
				catch(final Throwable t) {
					t.printStackTrace();
				}
			}else{
				getMiniatureArticle().setImageResource(R.drawable.imagette);
				getMiniatureArticle().setTag(null);
			}
		}else{
			getMiniatureArticle().setImageBitmap(item.image);
			getMiniatureArticle().setTag(null);
		}
	}
		
	TextView getTitreArticle(){
		if (titreArticle==null){
			titreArticle=(TextView)row.findViewById(R.id.name);
			titreArticle.setTextColor(Color.parseColor("#333333"));
			titreArticle.setTypeface(Typeface.create("normal", Typeface.BOLD));
		}
		
		return(titreArticle);
	}
	
	TextView getChapeauArticle(){
		if (chapeauArticle==null){
			chapeauArticle=(TextView)row.findViewById(R.id.desc);
			chapeauArticle.setTextColor(Color.parseColor("#000000"));
			chapeauArticle.setTypeface(Typeface.create("normal", Typeface.NORMAL));
		}
		
		return(chapeauArticle);
	}
	
	
	ImageView getMiniatureArticle(){
		if (miniatureArticle==null){
			miniatureArticle=(ImageView)row.findViewById(R.id.icon);
		}
		
		return(miniatureArticle);
	}

}
