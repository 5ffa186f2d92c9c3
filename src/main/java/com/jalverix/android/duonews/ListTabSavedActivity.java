package com.jalverix.android.duonews;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.jalverix.android.orlm.R;

import java.util.ArrayList;

/**
 * Activity for fetching favorites (saved) in a tab.
 */
public class ListTabSavedActivity extends ListActivity {
    ArrayList<TimeLineEntry> listeFav;
    ThumbnailAdapter thumbsFav;
    static final int[] IMAGE_IDS={R.id.icon};
    TextView tv;
    ProgressBar pb;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
		
		//References to the layout.
        tv = (TextView) findViewById(R.id.mas);
        pb = (ProgressBar) findViewById(R.id.progressbar_home);
        // The progress bar from the shared layout is hidden, and nothing in this activity shows it
        // again.
        pb.setVisibility(View.INVISIBLE);
    }
    
    /**
     * On activity start.
     */
    @Override
    protected void onStart() {
    	// Favorites are reloaded on every start, not only on creation, so coming back from an
    	// article shows items saved or removed in the meantime. The adapter is rebuilt each time.
    	super.onStart();
    	//Load the favorites from the database as a list of TimeLineEntry
    	listeFav = Utils.loadDatabaseFavoris(this);
    	
    	// Show how many favorites there are.
    	if(listeFav.size() == 0) {
    		tv.setText(this.getText(R.string.pas_de_favori));
    	} else if(listeFav.size() == 1){
    		tv.setText(listeFav.size() + " " + this.getText(R.string.un_favoris)); 
    	} else {
    		tv.setText(listeFav.size() + " " + this.getText(R.string.nb_favoris)); 
    	}
		
		
	    // A new image cache is built with each adapter, so thumbnails are not kept from one start
	    // to the next.
	    thumbsFav=
	        new ThumbnailAdapter(this,
	                        new TimeLineAdapter(this, listeFav),
	                        new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null,
	                                                                                    null,
	                                                                                    101,
	                                                                                    new ThumbnailBus()),
	                        IMAGE_IDS);			
	
	    setListAdapter(thumbsFav);
    }
    
    
    /**
     * On click on an item of the list, go to the details of this item with DetailsArticleActivity.
     */
    @Override
    public void onListItemClick(ListView parent, View v, int pos, long id) {
    	// Setting nextActivity makes MainActivity.onPause skip saving stats, and makes
    	// MainActivity.onRestart count a page view instead of sending stats.
    	MainActivity.nextActivity = true;
    	MainActivity.nbPageViews++;
    	TimeLineEntry tle = (TimeLineEntry) parent.getItemAtPosition(pos);
    	Intent defineIntent = new Intent(this, DetailsArticleActivity.class);
    	Bundle bundle = new Bundle();
    	// "activite" 11 tells DetailsArticleActivity which screen opened it. nbArticle is the
    	// number of rows in this list.
    	bundle.putInt("activite", 11);
     	bundle.putString("titre", tle.titreArticle);
    	bundle.putString("chapeau", tle.chapeauArticle);
    	bundle.putString("typeChapeau", tle.typeChapeauArticle);
    	bundle.putString("date", tle.dateArticle);
    	bundle.putString("auteur", tle.auteurArticle);
    	bundle.putInt("idArticle", tle.idArticle);
    	bundle.putString("contenu", tle.contenuArticle);
    	bundle.putInt("nbArticle", parent.getCount());
    	defineIntent.putExtras(bundle);
        startActivity(defineIntent);
    }

    
    /** 
     * On pause, nothing special to do.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    
    /** 
     * On resume, nothing special to do.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
}
