/*
 * Lists the videos of one feed, chosen by the intent extras address and numFlux, with a status
 * line and progress bar above the list. When stored data exists it shows the database copy first
 * and then refetches the feed XML from address in an AsyncTask. The fetched list is stored, and a
 * new thumbnail adapter is swapped in, only when it differs from the previous list. The shared
 * field liste carries the list loaded by LoadDataBaseTask to AddStringTask for that comparison.
 * Item taps open the details screen, and a row button opens the video in the YouTube handler.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.jalverix.android.duonews.video.YoutubeAdapter;
import com.jalverix.android.duonews.video.YoutubeVideo;
import com.jalverix.android.orlm.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;

public class YoutubeActivity extends ListActivity {
	
	/**
	 * Row view ids passed to each ThumbnailAdapter built here.
	 */
	static final int[] IMAGE_IDS={ R.id.icon };
	private String address=null;
	private int type=0;
	private int numFlux=0;
    private TextView tv=null;
    private ProgressBar pb=null;
	/**
	 * Set in LoadDataBaseTask.onPostExecute; AddStringTask copies it in onPreExecute as the old
	 * list to compare against.
	 */
	ArrayList<YoutubeVideo> liste=null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        address=getIntent().getStringExtra("address");
        type=getIntent().getIntExtra("type", 0);
        numFlux=getIntent().getIntExtra("numFlux", 0);
       
    	tv=(TextView)findViewById(R.id.mas);
    	tv.setText(R.string.loading);
    	pb=(ProgressBar)findViewById(R.id.progressbar_home);
    	
    	displayList(this);
    }

    /**
     * With a connection, an empty store goes straight to the network, and a filled one loads from
     * the database first, whose task then refreshes from the network. Without a connection the
     * message is shown, and either no adapter is set or the stored list is loaded.
     */
    private void displayList(Activity activity) {
    	boolean reseau=Utils.checkNetwork(activity);
    	boolean baseVide=Utils.databaseVideosEmpty(activity, numFlux);
    	
    	if(reseau){
			if(baseVide){
				// d'abord on charge les videos a partir du reseau
				if(address!=null)
					new AddStringTask().execute();
			}else{
				// d'abord on charge les videos de la base de donnees
				if(address!=null)
					new LoadDataBaseTask().execute(numFlux);
			}
		}else{// pas de connexion
			pb.setVisibility(ProgressBar.INVISIBLE);
			tv.setText(getText(R.string.noconnection));
			if(baseVide){
				setListAdapter(null);
			}else{				
				new LoadDataBaseTask().execute(numFlux);
			}
		}
	}
    @Override
  	public void onListItemClick(ListView parent, View v, int pos, long id) { 	
  			  		
  		MainActivity.nextActivity=true;
  		YoutubeVideo tle=(YoutubeVideo)parent.getItemAtPosition(pos);
  		Intent defineIntent=new Intent(this, DetailsVideoActivity.class);
  		// The tapped item goes over as a Parcelable, together with the feed number numFlux under
  		// "activite".
  		Bundle bundle=new Bundle();
  		bundle.putInt("activite", numFlux);
  		bundle.putParcelable("video", tle);
  		defineIntent.putExtras(bundle);
  		startActivity(defineIntent);	  		
  	}
    
    /**
     * Bound to a row button whose tag holds the YouTube video id. The id is opened through a
     * vnd.youtube URI and also passed as VIDEO_ID; a null or empty tag, or no network, gives a
     * toast instead.
     */
    public void launchVideo(View target){
    	if(Utils.checkNetwork(this)){
			String url=(String) target.getTag();
			if(!TextUtils.isEmpty(url)){
				Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + url));
			    intent.putExtra("VIDEO_ID", url);
				startActivity(intent);	
			}else{
				Toast.makeText(this, "La vidéo n'est pas disponible", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "Aucune connexion réseau disponible", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater=getMenuInflater();
	    inflater.inflate(R.menu.options_menu, menu);
	    return true;
	}
	
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 super.onOptionsItemSelected(item);
		 	
		 // Items are told apart by their menu order, not their id: order 1 shows the bar and
		 // refetches the feed, order 2 closes the screen.
		 switch(item.getOrder()){
		 	case 1:
		 		pb.setVisibility(ProgressBar.VISIBLE);
		 		new AddStringTask().execute();
		        break;           
		 	case 2:
		 		// c'est cet appel qui envoi un onPause
		        finish();
		        break;
		 }	    
		 return true;
	 }
	
	// ====================================================
	
	class LoadDataBaseTask extends AsyncTask<Integer,Void,Void>{
    	ArrayList<YoutubeVideo> tmpModel = null;
    	int act=0;
    	@Override
        // Loads the videos from the database, run in the task thread
        protected Void doInBackground(Integer... params) {
    		// params[0] is the feed number. An exception from the load leaves tmpModel null, so
    		// onPostExecute sets no adapter.
    		act=params[0];
            // on charge les donnees de la bdd
    		try {
    			tmpModel=Utils.loadVideosDatabase(YoutubeActivity.this, act);			
			} catch (Exception e) {
			}
            
			return null;           
        }
    	@Override
        // Refreshes from the network if possible and shows the stored list
        protected void onPostExecute(Void inutilise) {
			// liste must be set before the refresh starts, because execute runs
			// AddStringTask.onPreExecute at once on this thread, and that copies liste as the old
			// list.
			liste = tmpModel;
			if(Utils.checkNetwork(YoutubeActivity.this)){
				new AddStringTask().execute();
			}else{
				pb.setVisibility(ProgressBar.INVISIBLE);
				tv.setText(getText(R.string.noconnection));
			}
			
			// The stored list is shown now, while the network refresh runs; that task replaces the
			// adapter only if the feed differs.
			if(tmpModel!=null)
			{
				ThumbnailAdapter thumbs=new ThumbnailAdapter(YoutubeActivity.this,new YoutubeAdapter(YoutubeActivity.this, tmpModel),    
						new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, new ThumbnailBus()), IMAGE_IDS, act);
	        	setListAdapter(thumbs);
			}
        }
    }
	
	// ======================================================
	
	
	
	// Class with extends AsyncTask class 
	public class AddStringTask extends AsyncTask<Void, Void, Void> {
		
		ArrayList<YoutubeVideo> oldList;
		ArrayList<YoutubeVideo> tmpModel=null;
		boolean nouveau=false;
		
		int act=0;
		String bonneUrl="";
		ThumbnailAdapter thumbs=null;
	    @Override
	    protected void onPreExecute() {
	    	act=numFlux;
			oldList=liste;
	    }
	
	    
	    @Override
	    protected Void doInBackground(Void... params) {
	    	ArrayList<YoutubeVideo> la=null;
	    	bonneUrl=address;
			// on charge les donnees du reseau si on est connecte
			if(Utils.checkNetwork(YoutubeActivity.this)){
				try{
					URL url = new URL(bonneUrl);
					Log.i("MainActivity", "start of xml parsing : "+ act);
					InputStream is=url.openStream();
					InputSource source = new InputSource(is);
					
						
						// The parsed feed is copied into tmpModel for the new adapter, while la
						// itself is compared and saved.
						la=(ArrayList<YoutubeVideo>) Utils.parse(source,YoutubeActivity.this);
						is.close();
					tmpModel=new ArrayList<YoutubeVideo>();
					for(YoutubeVideo f:la){
						tmpModel.add(f);
					}					
					thumbs=new ThumbnailAdapter(YoutubeActivity.this,new YoutubeAdapter(YoutubeActivity.this, tmpModel),    
	    					new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, new ThumbnailBus()), IMAGE_IDS, act);
					
					// Titles are compared case-insensitively at each position of the old list. A
					// mismatch, a feed shorter than that list, or no old list at all marks the
					// feed new. For old titles A, B, C and a feed of a, b, j reaches 2, which is
					// past the feed's size, so it is new.
					if(oldList==null || oldList.size()==0){
						nouveau=true;
					}else{
						// on compare les elements de la liste de l'article courant et ceux de l'article local
						for(int j=0 ; j<oldList.size() ; j++){
							if(j>=la.size() || !(la.get(j).getTitle().equalsIgnoreCase(oldList.get(j).getTitle()))){
								nouveau=true;
								break;
							}
						}
					}
					// on enregistre la liste si elle differe de celle de la bdd
					if(nouveau){
						Utils.registerVideosInDatabase(YoutubeActivity.this, la, act);
					}					
				}catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				tmpModel = (ArrayList<YoutubeVideo>)getLastNonConfigurationInstance();
			}
			
			return null;
	    }
	    @Override
	    protected void onPostExecute(Void inutilise) {
	    	Log.i("MainActivity", "end of xml parsing : "+act);
		    Date maDate = new Date();
		    // The heure string is quoted so its letters are not read as pattern letters. HH is the
		    // 0 to 23 hour, so 14:05 prints as 14 then 05.
		    DateFormat format = new SimpleDateFormat(" dd-MM-yy à HH'"+getText(R.string.heure)+"'mm");
			
			pb.setVisibility(ProgressBar.INVISIBLE);
			tv.setText(getText(R.string.mas)+" "+format.format(maDate));
					    	
	    	if(nouveau){// on ne l'affiche que si il y a un nouvelle liste
	        	setListAdapter(thumbs);
			}
	    }
	}

}
