/*
 * Stand-in for CWAC's SimpleWebImageCache, which no package registry serves: a small working
 * replacement written from its callers in this project. It keeps images in memory only, fetches
 * them in the background and hands each finished image on through the bus given to it.
 */
package com.commonsware.cwac.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleWebImageCache<B extends SimpleWebImageCache.Bus<M>, M> {

	/**
	 * What the cache hands each downloaded image to.
	 */
	public interface Bus<M> {
		M createMessage(String url, Bitmap image);
		void send(M message);
	}

	private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(2, runnable -> {
		Thread thread = new Thread(runnable, "SimpleWebImageCache");
		thread.setDaemon(true);
		return thread;
	});

	private final B bus;
	private final Map<String, Bitmap> images;
	private final Set<String> pending = new HashSet<String>();

	/**
	 * @param cacheRoot folder of a disk cache; null, as every caller passes, keeps images in memory
	 * @param policy disk cache policy; null with a null folder
	 * @param maxSize how many images are kept, the least recently used going first
	 * @param bus where each downloaded image is sent
	 */
	public SimpleWebImageCache(File cacheRoot, Object policy, final int maxSize, B bus) {
		// cacheRoot and policy are never read here, so even when a folder is given, images stay
		// only in memory, whereas the CWAC library's cache also writes them to that folder on
		// disk.
		this.bus = bus;
		this.images = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				return size() > maxSize;
			}
		};
	}

	public B getBus() {
		return bus;
	}

	/**
	 * The image already downloaded from url, or null.
	 */
	public synchronized Bitmap get(String url) {
		return images.get(url);
	}

	/**
	 * Downloads url in the background unless it is kept or on its way; the image then goes to the
	 * bus. A failed download sends nothing, and a later fetch tries again.
	 */
	public synchronized void fetch(final String url) {
		if (images.containsKey(url) || !pending.add(url)) {
			return;
		}
		DOWNLOADS.execute(() -> {
			Bitmap image = null;
			try (InputStream in = new URL(url).openStream()) {
				image = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			synchronized (SimpleWebImageCache.this) {
				pending.remove(url);
				if (image != null) {
					images.put(url, image);
				}
			}
			if (image != null) {
				bus.send(bus.createMessage(url, image));
			}
		});
	}
}
