/*
 * Shows a list of category names and, once one is tapped, that category's articles. Names and feed
 * addresses come either from the intent's tabName and tabURL arrays (feed numbers prefixed with 4)
 * or from Constantes (prefixed with 5). Each category's feed number is the prefix followed by its
 * index. The static MainActivity.onSpecifiedCategory records which level is shown: tapping a name
 * sets it and loads the feed, the back key clears it and restores the names, and the tasks install
 * article adapters only while it is set. CreateTablesRubTask prepares one database table per
 * category when the screen is built.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.jalverix.android.orlm.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;

public class ListTabCategoryActivity extends ListActivity{

	TextView tvMAS;
	ProgressBar pbMAS;

	// Dernière liste d'articles chargée depuis la base
	ArrayList<TimeLineEntry> liste = null;	

	// Les différents tableaux
	private String[] tabNameRubriques,
	tabUrlsFluxRub,
	listeMASRubriques;

	final static int[] IMAGE_IDS = { R.id.icon };

	/**
	 * Index of the tapped category in tabNameRubriques and tabUrlsFluxRub. AddStringTask reads it
	 * to pick the feed address.
	 */
	private int idRubrique;

	/**
	 * True when the intent supplied its own names and addresses. It selects prefix 4 instead of 5
	 * for feed numbers.
	 */
	private boolean isMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout_category_or_more);

		String[] tabName = getIntent().getStringArrayExtra("tabName");

		if(tabName != null){ // On affiche les catégories correspondantes à la tables passés en paramètre
			tabNameRubriques = tabName;
			tabUrlsFluxRub = getIntent().getStringArrayExtra("tabURL");
			isMore = true;
		} 
		else { // On affiche les catégories gérées par l'onglet
			// In this mode each address slot holds a Constantes.tabCategoryOfRubrique value turned
			// into text. That array must have at least as many entries as tabNameOfRubrique.
			tabNameRubriques = Constantes.tabNameOfRubrique;
			tabUrlsFluxRub = new String[tabNameRubriques.length];
			for(int i=0; i<tabNameRubriques.length; i++){
				tabUrlsFluxRub[i] = Constantes.tabCategoryOfRubrique[i] + "";
			}
		}


		tvMAS = (TextView)findViewById(R.id.mas_cat);
		pbMAS = (ProgressBar)findViewById(R.id.progressbar_home_cat);

		initCategories();
	}

	private void initCategories() {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.row_category, R.id.name_of_rub, tabNameRubriques);
		this.setListAdapter(adapter);

		listeMASRubriques = new String[Constantes.tabCategoryOfRubrique.length];

		// The prefix passed here must match the one displayList and onListItemClick use, so tables
		// are created under the same feed numbers that are later read.
		if(isMore)
			new CreateTablesRubTask().execute(4);
		else 
			new CreateTablesRubTask().execute(5);

	}

	private void displayList(Activity activity, int type) {

		boolean connect = Utils.checkNetwork(activity);
		// The prefix and index are joined as text before parsing. Type 5 with idRubrique 3 gives
		// 53, and idRubrique 12 gives 512.
		int numFluxRub = Integer.parseInt(type + String.valueOf(idRubrique));
		boolean empty = Utils.databaseEmpty(activity, numFluxRub);

		if(connect)
		{
			// No address check is made here; the address is looked up in tabUrlsFluxRub inside
			// AddStringTask.
			if(empty){
				new AddStringTask().execute(numFluxRub);
			} else {
				new LoadDataBaseTask().execute(numFluxRub);
			}
		} else {
			pbMAS.setVisibility(View.INVISIBLE);
			tvMAS.setText(getText(R.string.noconnection));
			if(empty){
				setListAdapter(null);
			} else {
				new LoadDataBaseTask().execute(numFluxRub);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// Back is intercepted only while a category's articles are shown. On the names list, the
		// platform default runs.
		if(keyCode == KeyEvent.KEYCODE_BACK && MainActivity.onSpecifiedCategory){

			MainActivity.nbPageViews += 1;

			executeBack();

			return true;
		}
		else
			return super.onKeyDown(keyCode, msg);      
	}

	public void executeBack() {
		MainActivity.onSpecifiedCategory = false;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.row_category, R.id.name_of_rub, tabNameRubriques);
		this.setListAdapter(adapter);
		// Both status views are hidden, so a task that finishes later only updates views that are
		// not visible.
		tvMAS.setVisibility(View.GONE);
		pbMAS.setVisibility(View.GONE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		MainActivity.nextActivity = true;
		MainActivity.nbPageViews += 1;

		if(!MainActivity.onSpecifiedCategory) { // Si on ne regarde pas une Rubrique
			// The row position is the category index, because the names adapter lists
			// tabNameRubriques in order.
			idRubrique = position;
			MainActivity.onSpecifiedCategory = true;
			tvMAS.setText(getText(R.string.loading));
			tvMAS.setVisibility(View.VISIBLE);
			pbMAS.setVisibility(View.VISIBLE);

			if(isMore)
				displayList(this,4);
			else 
				displayList(this,5);

			// The names are cleared at once; the articles appear when a task installs its adapter.
			this.setListAdapter(null);
		}
		else { // Si on regarde la rubrique 
			TimeLineEntry tle = (TimeLineEntry) l.getItemAtPosition(position);

			Intent defineIntent = new Intent(this, DetailsArticleActivity.class);
			Bundle bundle = new Bundle();		

			// The details screen receives the same feed number that displayList computed for this
			// category.
			if(isMore)
				bundle.putInt("activite", Integer.parseInt(4 + String.valueOf(idRubrique)));
			else 
				bundle.putInt("activite", Integer.parseInt(5 + String.valueOf(idRubrique)));

			bundle.putString("titre", tle.titreArticle);
			bundle.putString("chapeau", tle.chapeauArticle);
			bundle.putString("typeChapeau", tle.typeChapeauArticle);
			bundle.putString("date", tle.dateArticle);
			bundle.putString("auteur", tle.auteurArticle);
			bundle.putInt("idArticle", tle.idArticle);
			bundle.putString("contenu", tle.contenuArticle);
			bundle.putInt("nbArticle", l.getCount());

			defineIntent.putExtras(bundle);
			startActivity(defineIntent);
		}
	}

	class LoadDataBaseTask extends AsyncTask<Integer, Void, Void> { 

		ArrayList<TimeLineEntry>  tmpModel = null;
		int act = 0;

		@Override
		protected Void doInBackground(Integer... activity) {

			act = activity[0];

			try {
				tmpModel = Utils.loadDatabase(ListTabCategoryActivity.this, act);
			} catch (Exception e) {}
			return(null);
		}

		@Override
		protected void onPostExecute(Void ignore) {

			// Stored so the AddStringTask started next compares the fetched feed against these
			// stored articles.
			liste = tmpModel;

			boolean connect = Utils.checkNetwork(ListTabCategoryActivity.this);
			// When offline, no fetch starts and the status text set by displayList stays.
			if(connect){
				new AddStringTask().execute(act);
			}

			ThumbnailAdapter thumbs = new ThumbnailAdapter(ListTabCategoryActivity.this,
					new TimeLineAdapter(ListTabCategoryActivity.this, tmpModel),
					new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, new ThumbnailBus()),
					IMAGE_IDS,
					act);

			// After back the names stay.
			if(MainActivity.onSpecifiedCategory)
				setListAdapter(thumbs);
		}
	}

	public class AddStringTask extends AsyncTask<Integer, Void, Void> {

		ArrayList<TimeLineEntry>  oldList, tmpModel = null;

		boolean nouveau = false;

		int act = 0;

		String bonneUrl = "";

		ThumbnailAdapter thumbs = null;

		@Override
		protected void onPreExecute() {
			// Taken on the UI thread before the background work starts.
			oldList = liste;
		}

		@Override
		protected Void doInBackground(Integer... activity) {

			act = activity[0];

			// The address is the one at the tapped category's index.
			bonneUrl = tabUrlsFluxRub[idRubrique];
			tmpModel = new ArrayList<TimeLineEntry>();

			if(Utils.checkNetwork(ListTabCategoryActivity.this)){
				if(Utils.checkNetwork(ListTabCategoryActivity.this)){
					try {
						URL url = new URL(bonneUrl);

						Log.i("MainActivity", "start of xml parsing : " + act);
						InputStream is = url.openStream();
						Articles la = (Articles) Utils.parse(new InputSource(is), ListTabCategoryActivity.this);
						is.close();

						tmpModel = new ArrayList<TimeLineEntry>();


						// A null parse result leaves tmpModel empty and nouveau false, so the
						// shown list is not replaced.
						if(la != null) {

							for (Article f : la.getArticles()) {

								URI ur;
								if(f.getUrlImage() == null)
									ur = null;
								else
									ur = URI.create(f.getUrlImage());

								tmpModel.add(new TimeLineEntry(f.getTitre(), f.getChapeau(), f.getTypeChapeau(), f.getContenu(), f.getDate(), f.getAuteur(), f.getId(), ur));
							}

							thumbs = new ThumbnailAdapter(ListTabCategoryActivity.this,
									new TimeLineAdapter(ListTabCategoryActivity.this, tmpModel),
									new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, new ThumbnailBus()),
									IMAGE_IDS, act);


							// Test si le flux est nouveau
							if(oldList == null || oldList.size() == 0){
								nouveau = true;
							} else {
								// Only the first oldList.size() ids are compared, so extra fetched
								// articles on their own do not make the feed count as new.
								for(int i=0; i<oldList.size(); i++){
									if(i >= tmpModel.size() || tmpModel.get(i).idArticle != oldList.get(i).idArticle){
										nouveau = true;
										break;
									}
								}
							}

							if(nouveau)
							{	
								// The database write runs on its own thread, so onPostExecute may
								// install the new adapter before the write finishes.
								new Thread() {
									public void run() {
										Utils.registerInDatabase(ListTabCategoryActivity.this, la, act);
									}
								}.start();
							}
						}

					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						// an image address that is no URI, for one
						e.printStackTrace();
					}
				} else {
					tmpModel = (ArrayList<TimeLineEntry>)getLastNonConfigurationInstance();
				}

			}
			return (null);
		}

		@Override
		protected void onPostExecute(Void ignore) {

			Log.i("MainActivity", "end of xml parsing : " + act);	

			Date maDate = new Date();
			DateFormat format = new SimpleDateFormat(" dd-MM-yy à HH'" + getText(R.string.heure) + "'mm");

			pbMAS.setVisibility(View.GONE);
			tvMAS.setText(getText(R.string.mas) + " " + format.format(maDate));

			// The adapter is replaced only when the fetched feed differs from the stored one, and
			// while the category is still shown: after back the names stay.
			if(nouveau && MainActivity.onSpecifiedCategory) {
				setListAdapter(thumbs);
			}
		}
	}

	class CreateTablesRubTask extends AsyncTask<Integer, Void, Void> {

		String[] tabRub,
		tabUrl;

		boolean succes		= true;
		int act = 0;

		@Override
		protected void onPreExecute() {
			// In the Constantes mode only the length of tabUrl is used, taken from
			// tabCategoryOfRubrique. In the intent mode tabUrl is the address array itself.
			if(!isMore) {
				tabRub = Constantes.tabCategoryOfRubrique;
				tabUrl = new String[tabRub.length];
			}
			else {
				tabUrl = tabUrlsFluxRub;
			}
		}

		@Override
		protected Void doInBackground(Integer... activity) {
			act = activity[0];
			// Creates one table per category index: prefix 4 with three addresses gives tables 40,
			// 41 and 42.
			for(int i=0; i<tabUrl.length; i++){
				if(succes){
					Utils.createTables(ListTabCategoryActivity.this, Integer.parseInt(act + String.valueOf(i)));
				}
			}
			return null;
		}
	}

}
