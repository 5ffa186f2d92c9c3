/*
 * Adds lazy image loading to any ListAdapter. getView lets the wrapped adapter build the row.
 * Then, for each id in imageIds, it shows the cached bitmap for the URL in the view's tag, or
 * records the view as waiting and asks the cache to fetch it. The cache's bus calls onReceive on
 * its download thread. onReceive may store the bitmap in SQLite, then moves to the UI thread to
 * fill every waiting view whose tag still matches. The adapter registers itself on the bus in its
 * constructor.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.commonsware.cwac.cache.SimpleWebImageCache;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Enveloppe l'adaptateur d'une liste : les elements, les lignes et les clics passent tels quels.
 * Dans chaque ligne, une vue de imageIds dont le tag est une adresse d'image recoit cette image,
 * tout de suite si le cache l'a, sinon quand le cache l'a telechargee et si la vue porte toujours
 * cette adresse. Avec un numero de table, chaque image telechargee est aussi gardee dans la table
 * IMAGE de ce numero pour le mode hors-ligne.
 */
public class ThumbnailAdapter extends BaseAdapter implements ThumbnailBus.Receiver {
	private Activity context;
	private ListAdapter wrapped;
	private SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache;
	/**
	 * Ids of the thumbnail views inside a row; a view that is not an ImageView, or whose tag is
	 * not a String, is skipped.
	 */
	private int[] imageIds;
	/**
	 * Table IMAGE ou garder les images, -1 pour ne rien garder.
	 */
	private int numFlux;
	// Vues qui attendent une image, lues et ecrites sur le thread UI seulement
	private ArrayList<ImageView> waiting = new ArrayList<ImageView>();

	/**
	 * Uses -1 as numFlux, so images shown through this adapter are never stored.
	 */
	public ThumbnailAdapter(Activity context, ListAdapter wrapped, SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache, int[] imageIds) {
		this(context, wrapped, cache, imageIds, -1);
	}

	public ThumbnailAdapter(Activity context, ListAdapter wrapped, SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache, int[] imageIds, int numFlux) {
		this.context = context;
		this.wrapped = wrapped;
		this.cache = cache;
		this.imageIds = imageIds;
		this.numFlux = numFlux;
		// From here on, every image the cache sends on its bus reaches onReceive, including images
		// requested by other adapters on the same bus.
		cache.getBus().register(this);
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The wrapped adapter binds the row and sets the tag, so a recycled row already carries
		// its new URL when the tag is read below.
		View row = wrapped.getView(position, convertView, parent);
		for (int id : imageIds) {
			View image = row.findViewById(id);
			if (image instanceof ImageView && image.getTag() instanceof String) {
				String url = (String) image.getTag();
				Bitmap bitmap = cache.get(url);
				if (bitmap != null) {
					((ImageView) image).setImageBitmap(bitmap);
				} else {
					// A recycled view is listed only once; its tag is compared only when the image
					// arrives, so a view reused for another URL meanwhile does not get the stale
					// image.
					if (!waiting.contains(image)) {
						waiting.add((ImageView) image);
					}
					cache.fetch(url);
				}
			}
		}
		return row;
	}

	/**
	 * Appele sur le thread de telechargement du cache.
	 */
	@Override
	public void onReceive(final ThumbnailMessage message) {
		// Storing runs here on the download thread before the UI update, and only for a numFlux of
		// 0 or more.
		if (numFlux >= 0) {
			registerImage(message);
		}
		// Views belong to the UI thread and waiting is touched only there, so the matching loop is
		// posted rather than run on the download thread.
		context.runOnUiThread(new Runnable() {
			public void run() {
				for (Iterator<ImageView> it = waiting.iterator(); it.hasNext();) {
					ImageView image = it.next();
					// Every waiting view with this URL is filled, so two rows showing the same
					// image both update. Views whose tag now differs stay in waiting for their own
					// URL.
					if (message.getUrl().equals(image.getTag())) {
						image.setImageBitmap(message.getImage());
						it.remove();
					}
				}
			}
		});
	}

	/**
	 * Garde l'image dans la table IMAGE du flux, a la place d'une copie plus ancienne.
	 */
	private void registerImage(ThumbnailMessage message) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the stored bytes.
		message.getImage().compress(Bitmap.CompressFormat.PNG, 100, out);
		// With numFlux 2, the rows go to table IMAGE2.
		String tableImage = "IMAGE" + numFlux;
		// A new helper and connection are opened for each image, and finally closes the connection
		// even if a call throws.
		SQLiteDatabase db = new MainBase(context).getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("url_image", message.getUrl());
			values.put("image_article", out.toByteArray());
			// Deleting by URL before inserting keeps one row per address from this method, so a
			// refetched image replaces the older copy.
			db.delete(tableImage, "url_image=?", new String[] { message.getUrl() });
			db.insert(tableImage, null, values);
		} finally {
			db.close();
		}
	}
}
