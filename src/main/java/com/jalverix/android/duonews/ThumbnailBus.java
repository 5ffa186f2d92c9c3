/*
 * Routes each bitmap the web cache downloads to every registered Receiver. The cache builds a
 * ThumbnailMessage through createMessage and passes it to send. send calls each receiver in
 * registration order on the calling thread.
 */
package com.jalverix.android.duonews;

import android.graphics.Bitmap;

import com.commonsware.cwac.cache.SimpleWebImageCache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Porte les miniatures telechargees par le cache aux adaptateurs inscrits. Les messages sont
 * envoyes depuis le thread de telechargement.
 */
public class ThumbnailBus implements SimpleWebImageCache.Bus<ThumbnailMessage> {

	public interface Receiver {
		void onReceive(ThumbnailMessage message);
	}

	/**
	 * CopyOnWriteArrayList lets register run on the UI thread while send iterates on the download
	 * thread without a ConcurrentModificationException; a receiver added during a send misses that
	 * message.
	 */
	private List<Receiver> receivers = new CopyOnWriteArrayList<Receiver>();

	public void register(Receiver receiver) {
		receivers.add(receiver);
	}

	@Override
	public ThumbnailMessage createMessage(String url, Bitmap image) {
		return new ThumbnailMessage(url, image);
	}

	@Override
	public void send(ThumbnailMessage message) {
		for (Receiver receiver : receivers) {
			receiver.onReceive(message);
		}
	}
}
