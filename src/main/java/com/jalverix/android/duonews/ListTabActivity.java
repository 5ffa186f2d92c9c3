/*
 * Shows one news feed as a list of articles with thumbnails, with an optional image banner above
 * it. onCreate reads the feed address and feed number from the intent and starts the banner
 * download. displayList then picks the source: online with nothing stored, it fetches at once;
 * with stored articles, LoadDataBaseTask shows them first and then starts AddStringTask.
 * AddStringTask parses the feed and compares it with the shared field liste. When the feed
 * differs, it saves it and swaps the adapter. Tapping an article opens DetailsArticleActivity with
 * that article's fields.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.jalverix.android.orlm.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;

public class ListTabActivity extends ListActivity {

	/**
	 * Feed address from the intent. When it is null and the device is online, displayList starts
	 * neither a fetch nor a database load.
	 */
	String address = null;
	/**
	 * numFlux is the feed number that Utils uses as the database key. It is passed to the tasks
	 * and adapters as act and defaults to 0 when the intent lacks the extra.
	 */
	int 	type = 0,
			numFlux=0;
	String valeur = null;

	/**
	 * liste holds the articles last loaded from the database. It stays null until a
	 * LoadDataBaseTask finishes, and AddStringTask reads it as the list to compare against.
	 */
	ArrayList<TimeLineEntry> liste = null,
			listeFav	= null;

	TextView tv;
	ProgressBar pb;
	ImageView bandeau;

	private boolean otherActivity = false;
	/**
	 * View ids handed to every ThumbnailAdapter built here.
	 */
	final static int[] IMAGE_IDS = { R.id.icon };

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);

		// Récupération de l'adresse
		address = getIntent().getStringExtra("address");
		type = getIntent().getIntExtra("type", 0);
		numFlux = getIntent().getIntExtra("numFlux", 0);

		FrameLayout layout = (FrameLayout) findViewById(R.id.linear_admob);

		switch(1) {

		case 1:
			// The banner frame becomes visible before the image arrives. AddAbImg takes the image
			// address first and the click address second.
			if(MainActivity.urlBandeauListe != null){ // Si pas de pub on n'affiche pas
				bandeau = (ImageView) findViewById(R.id.img_pub);
				layout.setVisibility(View.VISIBLE);
				new AddAbImg().execute(MainActivity.urlBandeauListe , MainActivity.urlClic);
			}
			break;

		case 2:
			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			layout.setVisibility(View.VISIBLE);
			layout.addView(adView);
			AdRequest request = new AdRequest();
			request.setTesting(true);
			adView.setAdListener(new AdListener() {
				@Override
				public void onDismissScreen(Ad arg0) {}
				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
					layout.setVisibility(View.GONE);
				}
				@Override
				public void onLeaveApplication(Ad arg0) {}
				@Override
				public void onPresentScreen(Ad arg0) {}
				@Override
				public void onReceiveAd(Ad arg0) {}
			});
			adView.loadAd(request);
			break;

		case 3:
			bandeau = (ImageView) findViewById(R.id.img_pub);
			layout.setVisibility(View.VISIBLE);
			String urlBanner = String.format("http://r.mobpartner.mobi/?pool=%1$s", "YOUR_MOBPARTNER_POOL_ID");
			String urlredirect = String.format("http://c.mobpartner.mobi/?pool=%1$s", "YOUR_MOBPARTNER_POOL_ID");
			new AddAbImg().execute(urlBanner, urlredirect);
			break;

		default:
			break;
		}

		tv = (TextView) findViewById(R.id.mas);
		// The text reads loading until AddStringTask writes the update time or displayList writes
		// the no-connection text.
		tv.setText(R.string.loading);
		pb = (ProgressBar) findViewById(R.id.progressbar_home);
		displayList(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);

		// Items are told apart by their order in the menu, not their id. Order 1 shows the
		// progress bar and fetches the feed again, order 2 closes the screen, and every item is
		// reported as handled.
		switch (item.getOrder()) {

		case 1:
			pb.setVisibility(View.VISIBLE);
			new AddStringTask().execute();
			break;

		case 2:
			finish();
			break;

		default:
			break;
		}
		return true;
	}

	private void displayList(Activity activity) {

		// There are four cases. Online with an empty store fetches at once. Online with stored
		// articles shows them first. Offline with an empty store leaves the list without an
		// adapter. Offline with stored articles shows them, and LoadDataBaseTask writes the
		// no-connection text again.
		boolean connect = Utils.checkNetwork(activity);
		boolean empty = Utils.databaseEmpty(activity, numFlux);

		if(connect)
		{
			if(empty){
				if(address != null){
					new AddStringTask().execute();
				}
			} else {
				if(address != null){
					new LoadDataBaseTask().execute(numFlux);
				}
			}
		} else {
			pb.setVisibility(View.INVISIBLE);
			tv.setText(getText(R.string.noconnection));
			if(empty){
				setListAdapter(null);
			}else{
				new LoadDataBaseTask().execute(numFlux);
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		MainActivity.nextActivity = true;
		TimeLineEntry tle = (TimeLineEntry) l.getItemAtPosition(position);

		Intent defineIntent = new Intent(this,DetailsArticleActivity.class);
		Bundle bundle = new Bundle();

		bundle.putInt("activite", numFlux);
		bundle.putString("titre", tle.titreArticle);
		bundle.putString("chapeau", tle.chapeauArticle);
		bundle.putString("typeChapeau", tle.typeChapeauArticle);
		bundle.putString("date", tle.dateArticle);
		bundle.putString("auteur", tle.auteurArticle);
		bundle.putInt("idArticle", tle.idArticle);
		bundle.putString("contenu", tle.contenuArticle);
		// nbArticle is the number of rows in the list, not the index of the tapped one.
		bundle.putInt("nbArticle", l.getCount());

		if(MainActivity.urlBandeauArticle != null){ // Si pas de pub on n'affiche pas
			bundle.putString("bandeauArticle", MainActivity.urlBandeauArticle);
			bundle.putString("urlClick", MainActivity.urlClicArticle);
		}

		defineIntent.putExtras(bundle);

		startActivity(defineIntent);

	}

	/*
	 * Charge l'image du bandeau publicitaire
	 */
	class AddAbImg extends AsyncTask <String, Void, Drawable> {

		//L'adresse ouverte au clic sur le bandeau
		private String urlRedirection = null;

		/*
		 * Méthode exécutée en arrière-plan
		 * Ouvre l'adresse et récupère
		 * l'image de la page web pour l'afficher
		 */
		protected Drawable doInBackground(String... params) {

			// band stays null when the download fails, and onPostExecute then clears the banner
			// image instead of failing.
			Drawable band = null;

			// Kept in a field so the click handler built in onPostExecute can read it later.
			urlRedirection = params[1];

			try {
				URL urlScreen = new URL(params[0]);
				System.out.println("ZZZZZZZZZZ --> " + urlScreen);
				InputStream input = (InputStream) urlScreen.getContent();
				// The Drawable is decoded fully from the stream before the stream is closed.
				band = Drawable.createFromStream(input, "src");
				input.close();

			} catch (MalformedURLException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}

			return band;
		}

		/*
		 * Affiche l'image et ouvre l'adresse
		 * de redirection au clic
		 */
		protected void onPostExecute(Drawable image) {
			// Runs on the UI thread, so it may touch bandeau, which onCreate assigned before
			// starting the task.
			bandeau.setImageDrawable(image);
			bandeau.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse(urlRedirection));
					startActivity(intent); 
				}
			});	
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

	class LoadDataBaseTask extends AsyncTask<Integer, Void, Void> { 

		/**
		 * Set on the background thread and read in onPostExecute. Any exception from the load
		 * leaves it null, and then no adapter is set.
		 */
		ArrayList<TimeLineEntry>  tmpModel = null;
		int act = 0;

		@Override
		protected Void doInBackground(Integer... activity) {

			act = activity[0];

			try {
				tmpModel = Utils.loadDatabase(ListTabActivity.this, act);
			} catch (Exception e) {}
			return(null);
		}

		@Override
		protected void onPostExecute(Void ignore) 
		{
			// liste must be set before AddStringTask is started. Its onPreExecute copies liste
			// into oldList on this thread, and the fetched feed is compared against that copy.
			liste = tmpModel;

			// The network is checked again because it may have changed while the database was
			// read. When offline, the stored list is still shown but the status says there is no
			// connection.
			boolean connect = Utils.checkNetwork(ListTabActivity.this);
			if(connect){
				new AddStringTask().execute();
			}else{
				pb.setVisibility(View.INVISIBLE);
				tv.setText(getText(R.string.noconnection));
			}

			if(tmpModel != null){
				ThumbnailAdapter thumbs = new ThumbnailAdapter(ListTabActivity.this,
						new TimeLineAdapter(ListTabActivity.this, tmpModel),
						new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, new ThumbnailBus()),
						IMAGE_IDS,
						act);

				setListAdapter(thumbs);

			}
		}
	}

	public class AddStringTask extends AsyncTask<Void, Void, Void> {

		ArrayList<TimeLineEntry>  oldList, tmpModel = null;

		boolean nouveau = false;

		int act = 0;

		String bonneUrl = "";

		ThumbnailAdapter thumbs = null;

		@Override
		protected void onPreExecute() {
			// Both values are taken on the UI thread at execute time, before doInBackground runs.
			act = numFlux;
			oldList = liste;
		}

		@Override
		protected Void doInBackground(Void... activity) {

			bonneUrl = address;

			if(Utils.checkNetwork(ListTabActivity.this)){
				try {
					URL url = new URL(bonneUrl);

					Log.i("MainActivity", "start of xml parsing : " + act);
					InputStream is = url.openStream();
					Articles la = (Articles) Utils.parse(new InputSource(is), ListTabActivity.this);
					is.close();

					// Each parsed article becomes one TimeLineEntry in feed order. An article
					// without an image address gets a null URI.
					tmpModel = new ArrayList<TimeLineEntry>();

					for (Article f : la.getArticles()) {

						URI ur;
						if(f.getUrlImage() == null)
							ur = null;
						else
							ur = URI.create(f.getUrlImage());

						tmpModel.add(new TimeLineEntry(f.getTitre(), f.getChapeau(), f.getTypeChapeau(), f.getContenu(), f.getDate(), f.getAuteur(), f.getId(), ur));
					}

					// The adapter is built on the background thread but installed only in
					// onPostExecute, and only when the feed is new.
					thumbs = new ThumbnailAdapter(ListTabActivity.this,
							new TimeLineAdapter(ListTabActivity.this, tmpModel),
							new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, new ThumbnailBus()),
							IMAGE_IDS, act);


					// Test si le flux est nouveau
					if(oldList == null || oldList.size() == 0){
						nouveau = true;
					} else {
						// Ids are compared position by position over the old list only. For
						// example, old ids 7, 5, 3 against fetched 9, 7, 5 differ at index 0, so
						// nouveau is true. Old 7, 5 against fetched 7, 5, 3 match at both indexes,
						// so the feed counts as unchanged and nothing is saved.
						for(int i=0; i<oldList.size(); i++){
							if(i >= tmpModel.size() || tmpModel.get(i).idArticle != oldList.get(i).idArticle){
								nouveau = true;
								break;
							}
						}
					}

					if(nouveau)
					{
						// Only a feed judged new is written to the database under numFlux.
						Utils.registerInDatabase(ListTabActivity.this, la, act);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				tmpModel = (ArrayList<TimeLineEntry>)getLastNonConfigurationInstance();
			}
			return (null);
		}

		@Override
		protected void onPostExecute(Void ignore) {

			Log.i("MainActivity", "end of xml parsing : " + act);	

			Date maDate = new Date();
			// HH is the 24-hour clock, and the quoted R.string.heure text sits literally between
			// hours and minutes, e.g. " 05-03-12 à 14" + heure + "30". An apostrophe in that
			// string would break the pattern.
			DateFormat format = new SimpleDateFormat(" dd-MM-yy à HH'" + getText(R.string.heure) + "'mm");

			pb.setVisibility(View.INVISIBLE);
			// The update time is written even when the fetch failed, since exceptions there are
			// only printed.
			tv.setText(getText(R.string.mas) + " " + format.format(maDate));

			// With an unchanged feed or a failed fetch, nouveau is false and the current adapter
			// stays in place.
			if(nouveau) {

				// Supprimer Images inutilisées
				new Thread() {
					// This runs off the UI thread. It removes the stored images of each article of
					// the old list that the fetched feed no longer has, unless it is a favourite.
					public void run() {
						for(int i=0; oldList != null && i<oldList.size(); i++){
							boolean gardee = false;
							for(TimeLineEntry tle : tmpModel){
								// gardee becomes true once any fetched article shares the old
								// article's id.
								gardee = gardee || tle.idArticle == oldList.get(i).idArticle;
							}
							if(!gardee && !Utils.isFavoris(ListTabActivity.this, oldList.get(i).idArticle)){
								Utils.deleteImagesArticle(Fixes.PATH_FILES, act, oldList.get(i).idArticle);
							}
						}
					}
				}.start();

				// The adapter is swapped right after the cleanup thread starts, without waiting
				// for it.
				setListAdapter(thumbs);
			}
		}
	}

}
