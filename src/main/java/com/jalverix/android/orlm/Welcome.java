/*
 * Launch screen with no layout of its own. onCreate sends usage stats, then a background task
 * downloads the ad feed. The task copies the text of the first element for each of four tag names
 * into a Bundle. On the UI thread it then starts MainActivity with that Bundle as extras and
 * finishes. A failed fetch or parse only leaves the values null, so MainActivity is always
 * reached.
 */
package com.jalverix.android.orlm;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.jalverix.android.duonews.Fixes;
import com.jalverix.android.duonews.MainActivity;
import com.jalverix.android.duonews.Utils;

import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Lancement de l'application : envoie les statistiques de la session precedente, lit le flux pub
 * puis ouvre les onglets avec les adresses du bandeau.
 */
public class Welcome extends Activity {
	/**
	 * Balises du flux pub, passees a MainActivity sous les memes noms.
	 */
	private static final String[] PUB = { "bandeau", "urlClic", "bandeauArticle", "urlClicArticle" };

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixe aussi le debut de la session que saveStats mesure
		Utils.sendStats(this);
		// execute runs doInBackground off the UI thread, where the network read must happen.
		new LoadPubTask().execute(Fixes.FLUX_PUB);
	}

	class LoadPubTask extends AsyncTask<String, Void, Bundle> {

		@Override
		protected Bundle doInBackground(String... adresse) {
			Document doc = null;
			try {
				// Catching Exception covers network, parser configuration and malformed XML alike;
				// each is logged and treated as a missing feed.
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new URL(adresse[0]).openStream());
			} catch (Exception e) {
				Log.i("Welcome", "Pas de flux pub : " + e);
			}
			// Sans flux pub chaque adresse est null et aucun bandeau ne s'affiche
			Bundle pub = new Bundle();
			for (String balise : PUB) {
				NodeList noeuds = (doc == null) ? null : doc.getElementsByTagName(balise);
				// Only the first match counts, so a second bandeau element is ignored. An element
				// with no text gives an empty string, not null.
				pub.putString(balise, (noeuds != null && noeuds.getLength() > 0) ? noeuds.item(0).getTextContent() : null);
			}
			return pub;
		}

		@Override
		protected void onPostExecute(Bundle pub) {
			Intent intent = new Intent(Welcome.this, MainActivity.class);
			intent.putExtras(pub);
			startActivity(intent);
			// finish removes Welcome, so Back from MainActivity does not return to it.
			finish();
		}
	}
}
