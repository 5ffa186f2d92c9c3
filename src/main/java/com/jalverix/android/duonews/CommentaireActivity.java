/*
 * Shows the comments of one article. onCreate reads idArticle from the intent and, when a network
 * is available, starts LoadCommentairesTask on the comment feed address. The task downloads and
 * parses the feed off the UI thread. Its onPostExecute hides the progress bar and either reports
 * no connection, reports no comments, or fills the list through a SimpleAdapter.
 */
package com.jalverix.android.duonews;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalverix.android.orlm.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.InputSource;

/**
 * Commentaires de l'article "idArticle", lus sur Fixes.FLUX_COM + id + Fixes.EXT_XML.
 */
public class CommentaireActivity extends ListActivity {

	private TextView tv;
	private ProgressBar pb;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);

		// Gives 0 when the intent carries no idArticle, and the feed address is then built with 0.
		int idArticle = getIntent().getIntExtra("idArticle", 0);
		tv = (TextView) findViewById(R.id.mas);
		pb = (ProgressBar) findViewById(R.id.progressbar_home);

		// Without a network no task starts, so the progress bar is hidden here and the list
		// adapter stays null.
		if (Utils.checkNetwork(this)) {
			tv.setText(R.string.loading);
			new LoadCommentairesTask().execute(Fixes.FLUX_COM + idArticle + Fixes.EXT_XML);
		} else {
			pb.setVisibility(View.INVISIBLE);
			tv.setText(R.string.noconnection);
		}
	}

	class LoadCommentairesTask extends AsyncTask<String, Void, ArrayList<Commentaire>> {

		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<Commentaire> doInBackground(String... adresse) {
			try {
				// The cast is unchecked, so the parse result is taken to be a comment list without
				// a runtime check on its elements.
				return (ArrayList<Commentaire>) Utils.parse(new InputSource(new URL(adresse[0]).openStream()), CommentaireActivity.this);
			} catch (IOException e) {
				e.printStackTrace();
				// Returning null rather than an empty list marks a failed download, so
				// onPostExecute can tell a network failure from an article that has no comments.
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Commentaire> liste) {
			pb.setVisibility(View.INVISIBLE);
			// Three outcomes: null means no connection, an empty list means no comments and leaves
			// the adapter unset, and anything else fills the list.
			if (liste == null) {
				tv.setText(R.string.noconnection);
			} else if (liste.size() == 0) {
				tv.setText(R.string.pas_de_commentaire);
			} else {
				tv.setText(R.string.commentaires);
				// Each row is a map keyed by the names in the from array below, so SimpleAdapter
				// puts each value into the view at the same index of the to array.
				ArrayList<HashMap<String, String>> lignes = new ArrayList<HashMap<String, String>>();
				for (Commentaire c : liste) {
					HashMap<String, String> ligne = new HashMap<String, String>();
					ligne.put("auteur", c.getAuteur());
					ligne.put("date", c.getDate());
					ligne.put("contenu", c.getContenu());
					lignes.add(ligne);
				}
				setListAdapter(new SimpleAdapter(CommentaireActivity.this, lignes, R.layout.row_commentaire,
						new String[] { "auteur", "date", "contenu" },
						new int[] { R.id.auteur_com, R.id.date_com, R.id.contenu_com }));
			}
		}
	}
}
