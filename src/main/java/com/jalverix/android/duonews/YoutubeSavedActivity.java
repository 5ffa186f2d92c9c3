/*
 * Lists the videos saved as favorites, with a count line and the progress bar hidden. onStart
 * reloads them through Utils and builds a fresh thumbnail adapter each time, so the list is
 * rebuilt whenever the screen comes back into view. Tapping a row opens the details screen, and
 * the row button plays the video's media URL in MediaPlayerActivity.
 */
package com.jalverix.android.duonews;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.jalverix.android.duonews.video.YoutubeAdapter;
import com.jalverix.android.duonews.video.YoutubeVideo;
import com.jalverix.android.orlm.R;

import java.util.ArrayList;

public class YoutubeSavedActivity extends ListActivity {
	static final int[] IMAGE_IDS= { R.id.icon };
	ArrayList<YoutubeVideo> listeFav;
	ThumbnailAdapter thumbsFav;
	TextView tv;
	ProgressBar pb;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        
        tv=(TextView)findViewById(R.id.mas);
        pb=(ProgressBar)findViewById(R.id.progressbar_home);
        pb.setVisibility(ProgressBar.INVISIBLE);
        
    }
    
    
    
    @Override
    protected void onStart() {
    	super.onStart();
    	listeFav=Utils.loadSavedVideos(this);
        // The count line has three forms: the no-favorites text for 0, the number followed by the
        // singular text for 1, and the number followed by the plural text for anything more, such
        // as 3 and nb_favoris.
        if(listeFav.size()==0){
        	tv.setText(getText(R.string.pas_de_favori));
        }else if(listeFav.size()==1){
        	tv.setText(listeFav.size()+" "+getText(R.string.un_favoris));
		}else{
			tv.setText(listeFav.size()+" "+getText(R.string.nb_favoris));
		}
        
        
    	thumbsFav=new ThumbnailAdapter(YoutubeSavedActivity.this,new YoutubeAdapter(YoutubeSavedActivity.this, listeFav),    
				new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, new ThumbnailBus()), IMAGE_IDS);
    	setListAdapter(thumbsFav);
    	
    }
    
    @Override
 	public void onListItemClick(ListView parent, View v, int pos, long id) {	
 			  		
 		MainActivity.nextActivity=true;
 		MainActivity.nbPageViews++;
 		YoutubeVideo tle=(YoutubeVideo)parent.getItemAtPosition(pos);
 		Intent defineIntent=new Intent(this, DetailsVideoActivity.class);
 	    Bundle bundle=new Bundle();
 		// Unlike the feed screen, which sends its feed number, this one always sends 11 as
 		// "activite", and it also counts a page view.
 		bundle.putInt("activite", 11);
 		bundle.putParcelable("video", tle);
 		defineIntent.putExtras(bundle);
 		startActivity(defineIntent);	 	    
 	}
    
    /**
     * The button's tag is the video id, for YouTube; the player takes the media URL of the row's
     * video as "urlVideo", without the emptiness check YoutubeActivity makes.
     */
    public void launchVideo(View target){
    	if(Utils.checkNetwork(this)){
			// The button's row position comes from getPositionForView, and the YoutubeVideo at
			// that position supplies the URL.
			String url=((YoutubeVideo) getListView().getItemAtPosition(getListView().getPositionForView(target))).getURLVideo();
			Intent intent=new Intent(this, MediaPlayerActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("urlVideo", url);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			Toast.makeText(this, "Aucune connexion réseau disponible", Toast.LENGTH_SHORT).show();
		}
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    }
}
