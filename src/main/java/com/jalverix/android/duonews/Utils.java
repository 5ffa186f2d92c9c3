package com.jalverix.android.duonews;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalverix.android.duonews.video.SaxYoutubeHandler;
import com.jalverix.android.duonews.video.YoutubeVideo;
import com.jalverix.android.orlm.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Static helpers only. Per-tab data lives in MainBase tables suffixed with the activity id
 * (ARTICLEn, IMAGEn, IMAGES_ARTn, VIDEOn), plus VIDEO_SAVED. Favourite articles live in unsuffixed
 * FavorisBase tables.
 */
public abstract class Utils {
	
	/**
	 * Vérifie la connexion réseau de l'appareil
	 * @param context Activity en cours
	 * @return boolean
	 */
	public static boolean checkNetwork(Activity context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		// True whenever a default network exists, even if it is not yet connected.
		if (networkinfo != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Parse le XML envoyé par le serveur
	 * @param in source du XML
	 * @param context Activity en cours
	 * @return Object
	 */
	public static Object parse(InputSource in, Activity context) {
		Object result = null;
		try {
			/* on crée l'objet qui permet de parcourir le xml 
			 * puis le handler qui intercepte les tags
			 * puis on parse
			 */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			// The handler, and therefore the result type, is chosen from the calling activity's
			// class name, compared without regard to case.
			XMLReader xr = sp.getXMLReader();
			/*
			 * We will now parse all the informations 
			 * Be careful here because you'll need to know the name of your activity class
			 */
			if ((context.getLocalClassName().equalsIgnoreCase("com.jalverix.android.duonews.ListTabActivity")) 
					|| (context.getLocalClassName().equalsIgnoreCase("com.jalverix.android.duonews.ListTabCategoryActivity"))) {
				SaxArticlesHandler myHandler = new SaxArticlesHandler();
				xr.setContentHandler(myHandler);
				xr.parse(in);
				result = myHandler.getArticles();
			} else if (context.getLocalClassName().equalsIgnoreCase("com.jalverix.android.duonews.CommentaireActivity")) {
				SaxCommentairesHandler myHandler = new SaxCommentairesHandler();
				xr.setContentHandler(myHandler);
				xr.parse(in);
				result = myHandler.getListeCom();
			} else if (context.getLocalClassName().equalsIgnoreCase("com.jalverix.android.duonews.YoutubeActivity")) {
				SAXParserFactory spfYoutube = SAXParserFactory.newInstance();
				// With namespace processing off and prefixes on, the handler receives qualified
				// names of the form "prefix:name" as qName and must match on those.
				spfYoutube.setFeature("http://xml.org/sax/features/namespaces", false);
				spfYoutube.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
				SAXParser spYoutube = spfYoutube.newSAXParser();
				XMLReader xrYoutube = spYoutube.getXMLReader();
				SaxYoutubeHandler myHandler = new SaxYoutubeHandler();
				xrYoutube.setContentHandler(myHandler);
				xrYoutube.parse(in);
				result = myHandler.getList();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Null for an unrecognised activity or any parse failure. Otherwise the type depends on
		// the branch taken, so callers cast to what their activity expects.
		return result;
	}
	
	/**
	 * Efface les images du cache pour un article d'un onglet ou d'un favori
	 * @param path emplacement sur le sdcard de l'application
	 * @param activite activité mère
	 * @param id id unique de l'article
	 */
	public static void deleteImagesArticle(String path, int activite, int id) {
		// Nothing is deleted when path is missing or is not a directory.
		File rep = new File(path);
		if ((rep.exists()) && (rep.isDirectory())) {
			File[] files = rep.listFiles();
			for (int i = 0; i < files.length; i++) {
				String nameOfFile = files[i].getName();
				// The name is the activity, "_", then the id: activity 3 and id 12 delete a file
				// named "3_12.jpg", not "3_112.jpg" nor "13_12.jpg". -1 means any activity, so
				// only the id must match.
				String[] parts = nameOfFile.split("[_.]");
				if (activite == -1) {
					if (parts.length > 1 && parts[1].equals(String.valueOf(id)))
						files[i].delete();
				} else {
					if (parts.length > 1 && parts[0].equals(String.valueOf(activite)) && parts[1].equals(String.valueOf(id)))
						files[i].delete();
				}
			}
		}
	}

	/**
	 * Convertit un String en Date et affiche des informations de date de façon plus "humaine"
	 * @param date
	 * @param format
	 * @return ArrayList<String>
	 * @throws ParseException
	 */
	public static ArrayList<String> stringToDate(String date, String format) throws ParseException {
			ArrayList<String> dateComplete = new ArrayList<String>();
			// Expects a date token and a time token separated by whitespace, as "yyyy-MM-dd
			// HH:mm[:ss]". The result is two strings: the date as "dd-MM-yyyy" and the time as
			// "HHhmm", with seconds dropped. A missing token throws NoSuchElementException, and a
			// badly formed date throws ParseException.
			StringTokenizer st = new StringTokenizer(date);
			String sdate = st.nextToken();
			String time = st.nextToken();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dateF = sdf.parse(sdate); 
			DateFormat reformat = new SimpleDateFormat("dd-MM-yyyy");
			dateComplete.add(reformat.format(dateF));
			StringTokenizer st1 = new StringTokenizer(time, ":");
			String heure = st1.nextToken();
			String minute = st1.nextToken();
			dateComplete.add(heure+"h"+minute);
			return dateComplete;
	}
	
	/**
	 * Télécharge une image à partir de l'URL donné
	 * @param adresse
	 * @return Bitmap
	 * @throws IOException
	 */
	public static Bitmap downloadImage(String adresse) throws IOException{   
		URL u = new URL(adresse);   
		Bitmap bm;        
		URLConnection uc = u.openConnection();   
		String contentType = uc.getContentType();   
		int contentLength = uc.getContentLength();  
		// An unknown length (-1) is rejected because the buffer below is sized from it. Text
		// content types are rejected too.
		if (contentType.startsWith("text/") || contentLength == -1) {           
			throw new IOException("This is not a binary file.");        
		}        
		InputStream raw = uc.getInputStream();        
		InputStream in = new BufferedInputStream(raw);        
		byte[] data = new byte[contentLength];        
		int bytesRead = 0;        
		int offset = 0;        
		// read may return fewer bytes than requested, so the loop continues until contentLength
		// bytes are read or the stream ends.
		try {
			while (offset < contentLength) {           
				bytesRead = in.read(data, offset, data.length - offset);           
				if (bytesRead == -1)                 
					break;           
				offset += bytesRead;       
			}        
		} finally {
			in.close();   
		}
		// A short body means a truncated download and is reported as an IOException instead of
		// decoding partial data.
		if (offset != contentLength) {           
			throw new IOException("Only read " + offset + " bytes; Expected " + contentLength + " bytes");        
		}       
		
		//on trnasforme les données du fichier téléchargé en bitmap
		bm = BitmapFactory.decodeByteArray(data, 0, data.length);    
		// decodeByteArray returns null when the bytes are not a decodable image, so callers can
		// receive null.
		return bm; 
	}  
	
	/**
	 * Envoie les statistiques de l'usage de l'utilisateur de l'application
	 * @param context
	 */
	public static void sendStats(Activity context) {
		SharedPreferences preferences = context.getSharedPreferences("PreferencesJalveRix", Context.MODE_PRIVATE);
		// These values come from the previous session, saved by saveStats. timeSession defaults to
		// 0, meaning nothing was saved, and then nothing is sent.
		Long time = preferences.getLong("timeSession", 0);
		int nbPage = preferences.getInt("nbPageViews", 1);
		/*
		 * Au lancement, on met la variable startTimeSession à l'heure actuelle du lancement de l'application
		 * On remet aussi nbPageViews à 1 afin de décompter le nombre de page depuis le lancement
		 * On récupère aussi les préférences qui contiennent si la dernière visite est égal à 0 ou un temps en secondes
		 * On récupère le nombre de page de la precedente utilisation
		 */
		MainActivity.startTimeSession = System.currentTimeMillis();
		MainActivity.nbPageViews = 1;
		/*
		 * Si les préférences contiennent un nombre de seconde on envoie tout au serveur
		 */
		if (time > 0) {
			// Only runs when a previous session of at least one whole second was saved.
			TelephonyManager tm = (TelephonyManager)context.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			String idDevice = tm.getDeviceId();
			PackageManager pm = context.getPackageManager();
			try {
				String versionApp = pm.getPackageInfo(context.getPackageName(), 0).versionName;
				String androidVersion = Build.VERSION.RELEASE; 
				String deviceName = Build.MODEL.replaceAll(" ", "");
				
				String url = String.format("http://stats.example?preaction=stat_appli_android&iphone_app=YOUR_APP_ID&unique_device=%1$s&version_app=%2$s&os=%3$s&terminal=%4$s&session_time=%5$s&page_views=%6$s", idDevice, versionApp, androidVersion, deviceName, time, nbPage);
				try {
					HttpClient httpclient = new DefaultHttpClient();
					httpclient.execute(new HttpGet(url));
					//Stats done !
				} catch (Exception e) {
					// A network failure is only logged, and nothing is thrown to the caller.
					Log.i("Stats", context.getString(R.string.noconnection));
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sauvergarde les statistiques dans les préférences
	 * @param context
	 * @param time
	 * @param nbPages
	 */
	public static void saveStats(Activity context, long time, int nbPages){
		/*
		 * On enregistre le temps écoulé en secondes
		 */
		SharedPreferences preferences = context.getSharedPreferences("PreferencesJalveRix", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// time is a millisecond timestamp, and the stored value is whole seconds since
		// startTimeSession, so 95 500 ms elapsed gives 95. sendStats sets startTimeSession, so it
		// must have run first in this process.
		editor.putLong("timeSession", (time - MainActivity.startTimeSession)/1000);
		editor.putInt("nbPageViews", nbPages);
		editor.commit();
	}
	
	/**
	 * Charge les articles dans la base de données des articles favoris
	 * @param context
	 * @return ArrayList<TimeLineEntry>
	 */
	public static ArrayList<TimeLineEntry> loadDatabaseFavoris(Activity context) {
		SQLiteOpenHelper dbHelper = new FavorisBase(context);
		ArrayList<TimeLineEntry> model = new ArrayList<TimeLineEntry>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT id_article, titre_article, chapeau_article, type_chapeau_article, contenu_article, date_article, auteur_article, image_article  FROM ARTICLE", null);
		c.moveToFirst();
		
		/*
		 * On parcourt tous les enregistrements, puis on retourne les données dans un TimeLineEntry
		 */
		URI adresse = null;
		byte[] blob;
		for (int i = 0; i < c.getCount(); i++){
			// Rows come from FavorisBase. A null blob means no cached image, and that entry gets
			// no bitmap. The URI passed is always null here.
			blob = c.getBlob(c.getColumnIndex("image_article"));
			if (blob == null)
				model.add(new TimeLineEntry(c.getString(c.getColumnIndex("titre_article")), c.getString(c.getColumnIndex("chapeau_article")), c.getString(c.getColumnIndex("type_chapeau_article")), c.getString(c.getColumnIndex("contenu_article")), c.getString(c.getColumnIndex("date_article")), c.getString(c.getColumnIndex("auteur_article")), c.getInt(c.getColumnIndex("id_article")), adresse, null));
			else
				model.add(new TimeLineEntry(c.getString(c.getColumnIndex("titre_article")), c.getString(c.getColumnIndex("chapeau_article")), c.getString(c.getColumnIndex("type_chapeau_article")), c.getString(c.getColumnIndex("contenu_article")), c.getString(c.getColumnIndex("date_article")), c.getString(c.getColumnIndex("auteur_article")), c.getInt(c.getColumnIndex("id_article")), adresse, BitmapFactory.decodeByteArray(blob, 0, blob.length)));
			c.moveToNext();
		}
		c.close();
		db.close();
		return model;
	}
	
	/**
	 * Charge les vidéos stockées pour le mode hors-ligne
	 * @param context
	 * @return ArrayList<YoutubeVideo>
	 */
	public static ArrayList<YoutubeVideo> loadSavedVideos(Activity context){
        // Returns null if any read fails. Videos without an image_article blob get no thumbnail.
        SQLiteOpenHelper dbHelper = new MainBase(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<YoutubeVideo> list;
        try {
        	String tableVideo = "VIDEO_SAVED";
            list = new ArrayList<YoutubeVideo>();
            //On récupère toutes les vidéos enregistrées sur la base de données
            Cursor c = db.rawQuery("SELECT * FROM " + tableVideo, null);
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++){
                YoutubeVideo video = new YoutubeVideo();
     			byte[] blob = c.getBlob(c.getColumnIndex("image_article"));
     			video.setId(c.getString(c.getColumnIndex("id")));
     			video.setTitle(c.getString(c.getColumnIndex("title")));
     			video.setContent(c.getString(c.getColumnIndex("description")));
     			video.setDuration(c.getString(c.getColumnIndex("duration")));
     			video.setLink(c.getString(c.getColumnIndex("link")));
     			video.setNote(c.getString(c.getColumnIndex("rating")));
     			video.setPublished(c.getString(c.getColumnIndex("published")));
     			video.setTotalViews(c.getString(c.getColumnIndex("views")));
     			video.setTotalVotes(c.getString(c.getColumnIndex("votes")));
     			video.setURLThumbnail(c.getString(c.getColumnIndex("url_thumb")));
     			video.setURLVideo(c.getString(c.getColumnIndex("url_video")));
     			//une vidéo sauvée sans image en cache n'a pas de miniature
     			if (blob != null)
     				video.setThumbnail(BitmapFactory.decodeByteArray(blob, 0, blob.length));
     			list.add(video);
     			c.moveToNext();
            }
            c.close();
        }catch (Exception e){
            Log.e("SQLite", "Error loading database video");
            return null;
        }finally {
            db.close();
        }
        return list;
	}
	
	/**
	 * Vérifie si la base de données des articles est vide
	 * @param context
	 * @param activity Identifiant de l'activité mère
	 * @return boolean
	 */
	public static boolean databaseEmpty(Activity context, int activity) {
		boolean result = true;
		SQLiteOpenHelper dbHelper = new MainBase(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		//On sélectionne uniquement les tables qui correspondent au bon ID
		String tableArticle = "ARTICLE" + activity;
	    // The table must already exist (see createTables), or the query throws.
	    Cursor c = db.rawQuery("SELECT titre_article FROM " + tableArticle, null);				
	    if (c.getCount() != 0)
	    	result = false;
	    c.close();
	    db.close();
	    return result;
	}
	
	/**
	 * Vérifie si la base de données de vidéos est vide
	 * @param context
	 * @param activity Identifiant de l'activité mère
	 * @return boolean
	 */
	public static boolean databaseVideosEmpty(Activity context, int activity) {
		boolean result = true;
		SQLiteOpenHelper dbHelper = new MainBase(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		//On sélectionne uniquement les tables qui correspondent au bon ID
		String tableVideo = "VIDEO" + activity;
	    // The table must already exist (see createTableVideo), or the query throws.
	    Cursor c = db.rawQuery("SELECT title FROM " + tableVideo, null);				
	    if (c.getCount() != 0)
	    	result = false;
	    c.close();
	    db.close();
	    return result;
	}
	
	/**
	 * Récupère la liste des images dans la base de données
	 * @param context
	 * @param activiteMere Identifiant de l'activité mère
	 * @param id Identifiant de l'article
	 * @return ArrayList<ImagesArticle>
	 */
	public static ArrayList<ImagesArticle> getBackImg(Activity context, int activiteMere, int id) {
		ArrayList<ImagesArticle> liste = null;
		SQLiteOpenHelper dbHelper;
		String tableImageArt = "IMAGES_ART";
		/*
		 * Si l'appel vient d'un onglet on inclut la base de données hors-ligne
		 * Sinon on s'arrête simplement aux articles favoris
		 */
		if (activiteMere == 11) dbHelper = new FavorisBase(context);
		else {
			dbHelper = new MainBase(context);
			tableImageArt += activiteMere;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
	    Cursor c = db.rawQuery("SELECT nom_image, url_image, id_article FROM " + tableImageArt + " WHERE id_article=" + id + ";", null);				
	    // Returns null, not an empty list, when the article has no images.
	    if (c.getCount() != 0) {
		    liste = new ArrayList<ImagesArticle>();
		    c.moveToFirst();
		    while (!c.isAfterLast()){
		    	ImagesArticle ia = new ImagesArticle();
		    	ia.setNomImage(c.getString(c.getColumnIndex("nom_image")));
		    	ia.setUrlImage(c.getString(c.getColumnIndex("url_image")));
				liste.add(ia);
				c.moveToNext();
		    }
	    }
	    c.close();
	    db.close();
	    return liste;
	}
	
	/**
	 * Récupère l'url de l'article
	 * @param context
	 * @param activiteMere Identifiant de l'activité mère
	 * @param id Identifiant de l'article
	 * @return String
	 */
	public static String getBackUrlArticle(Activity context, int activiteMere, int id) {
		String result = null;
		SQLiteOpenHelper dbHelper;
		String tableArticle = "ARTICLE";
		/*
		 * Si l'appel vient d'un onglet on inclut la base de données hors-ligne
		 * Sinon on s'arrête simplement aux articles favoris
		 */
		if (activiteMere == 11) dbHelper = new FavorisBase(context);
		else {
			dbHelper = new MainBase(context);
			tableArticle += activiteMere;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
	    Cursor c = db.rawQuery("SELECT short_url_article FROM " + tableArticle + " WHERE id_article=" + id, null);
	    // Zero rows or more than one row give null.
	    if (c.getCount() == 1) {
		    c.moveToFirst();
		    result = c.getString(c.getColumnIndex("short_url_article"));
	    }
	    c.close();
	    db.close();
	    return result;
	}
	
	/**
	 * Fixe l'article suivant et l'article précédent de celui actuellement lisible
	 * @param context
	 * @param activiteMere Identifiant de l'activité mère
	 * @param id Identifiant de l'artilce
	 * @return ArrayList<Article>
	 */
	public static ArrayList<Article> loadArticleNextAndPrev(Activity context, int activiteMere, int id) {
		// The result is either empty, when the table is empty or the id is absent, or exactly two
		// entries, [previous, next], each of which may be null. Neighbours follow the row order
		// returned by the SELECT, which has no ORDER BY.
		ArrayList<Article> liste = new ArrayList<Article>();
		Article next = new Article();
		Article prev = new Article();
		SQLiteOpenHelper dbHelper;
		String tableArticle = "ARTICLE";
		/*
		 * Si l'appel vient d'un onglet on inclut la base de données hors-ligne
		 * Sinon on s'arrête simplement aux articles favoris
		 */
		if (activiteMere == 11) dbHelper = new FavorisBase(context);
		else {
			dbHelper = new MainBase(context);
			tableArticle += activiteMere;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
	    Cursor c = db.rawQuery("SELECT id_article, url_article, short_url_article, titre_article, chapeau_article, type_chapeau_article, contenu_article, date_article, auteur_article FROM " + tableArticle, null);				
	    if (c.getCount() > 0) {
		    c.moveToFirst();
		    for (int i = 0; i < c.getCount(); i++){
		    	int idArticle = c.getInt(c.getColumnIndex("id_article"));
		    	// Only the first row with this id is used, since the loop breaks after it.
		    	if (idArticle == id) {
		    		//si on peut revenir à la position précédente on récupère l'article
		    		if (c.moveToPrevious()) {
		    			prev.setId(c.getInt(c.getColumnIndex("id_article")));
						prev.setTitre(c.getString(c.getColumnIndex("titre_article")));
						prev.setUrlArticle(c.getString(c.getColumnIndex("url_article")));
						prev.setShortUrlArticle(c.getString(c.getColumnIndex("short_url_article")));
						prev.setChapeau(c.getString(c.getColumnIndex("chapeau_article")));
						prev.setTypeChapeau(c.getString(c.getColumnIndex("type_chapeau_article")));
						prev.setContenu(c.getString(c.getColumnIndex("contenu_article")));
						prev.setDate(c.getString(c.getColumnIndex("date_article")));
						prev.setAuteur(c.getString(c.getColumnIndex("auteur_article")));
						liste.add(prev);
		    		}
					//on mets un null pour être sur de PAS avoir un article si rien
		    		else liste.add(null);
		    		//si on peut revenir à la position suivante
		    		if (c.moveToPosition(i+1)) {
		    			next.setId(c.getInt(c.getColumnIndex("id_article")));
						next.setTitre(c.getString(c.getColumnIndex("titre_article")));
						next.setUrlArticle(c.getString(c.getColumnIndex("url_article")));
						next.setShortUrlArticle(c.getString(c.getColumnIndex("short_url_article")));
						next.setChapeau(c.getString(c.getColumnIndex("chapeau_article")));
						next.setTypeChapeau(c.getString(c.getColumnIndex("type_chapeau_article")));
						next.setContenu(c.getString(c.getColumnIndex("contenu_article")));
						next.setDate(c.getString(c.getColumnIndex("date_article")));
						next.setAuteur(c.getString(c.getColumnIndex("auteur_article")));
						liste.add(next);
		    		}
					//on mets un null pour être sur de PAS avoir un article si rien
		    		else liste.add(null);
		    		break;
		    	}
		    	c.moveToNext();
		    }
	    }
	    c.close();
	    db.close();
	    return liste;
	}
	
	/**
	 * Fixe la vidéo suivante et précédente de celle actuellement lisible
	 * @param context
	 * @param activiteMere Identifiant de l'activité mère
	 * @param id Identifiant de la vidéo
	 * @return ArrayList<YoutubeVideo>
	 */
	public static ArrayList<YoutubeVideo> loadVideoNextAndPrev(Activity context, int activiteMere, String id) {
		// Same contract as loadArticleNextAndPrev: either empty, or [previous, next] with null at
		// either end. The id comparison ignores case and skips rows whose id is null. Thumbnail
		// bitmaps are not loaded.
		ArrayList<YoutubeVideo> liste = new ArrayList<YoutubeVideo>();
		YoutubeVideo next = new YoutubeVideo();
		YoutubeVideo prev = new YoutubeVideo();
		SQLiteOpenHelper dbHelper = new MainBase(context);
		String tableVideo = "VIDEO";
		//Si c'est une vidéo des favoris
		if (activiteMere == 11)
			tableVideo = tableVideo + "_SAVED";
		else tableVideo = tableVideo + activiteMere;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
	    Cursor c = db.rawQuery("SELECT * FROM " + tableVideo, null);				
	    if (c.getCount() > 0) {
		    c.moveToFirst();
		    for (int i = 0; i < c.getCount(); i++){
		    	String idVideo = c.getString(c.getColumnIndex("id"));
		    	if ((idVideo != null) && (idVideo.equalsIgnoreCase(id))) {
		    		//si on peut revenir à la position précédente on récupère la vidéo
		    		if (c.moveToPrevious()) {
		    			prev.setId(c.getString(c.getColumnIndex("id")));
		    			prev.setTitle(c.getString(c.getColumnIndex("title")));
		    			prev.setContent(c.getString(c.getColumnIndex("description")));
		    			prev.setDuration(c.getString(c.getColumnIndex("duration")));
		    			prev.setLink(c.getString(c.getColumnIndex("link")));
		    			prev.setNote(c.getString(c.getColumnIndex("rating")));
		    			prev.setPublished(c.getString(c.getColumnIndex("published")));
		    			prev.setTotalViews(c.getString(c.getColumnIndex("views")));
		    			prev.setTotalVotes(c.getString(c.getColumnIndex("votes")));
		    			prev.setURLThumbnail(c.getString(c.getColumnIndex("url_thumb")));
		    			prev.setURLVideo(c.getString(c.getColumnIndex("url_video")));
		    			liste.add(prev);
		    		}
					//on mets un null pour être sur de PAS avoir une vidéo si rien
		    		else liste.add(null);
		    		//si on peut revenir à la position suivante
		    		if (c.moveToPosition(i+1)) {
		    			next.setId(c.getString(c.getColumnIndex("id")));
		    			next.setTitle(c.getString(c.getColumnIndex("title")));
		    			next.setContent(c.getString(c.getColumnIndex("description")));
		    			next.setDuration(c.getString(c.getColumnIndex("duration")));
		    			next.setLink(c.getString(c.getColumnIndex("link")));
		    			next.setNote(c.getString(c.getColumnIndex("rating")));
		    			next.setPublished(c.getString(c.getColumnIndex("published")));
		    			next.setTotalViews(c.getString(c.getColumnIndex("views")));
		    			next.setTotalVotes(c.getString(c.getColumnIndex("votes")));
		    			next.setURLThumbnail(c.getString(c.getColumnIndex("url_thumb")));
		    			next.setURLVideo(c.getString(c.getColumnIndex("url_video")));
		    			liste.add(next);
		    		}
					//on mets un null pour être sur de PAS avoir une vidéo si rien
		    		else liste.add(null);
		    		break;
		    	}
		    	c.moveToNext();
		    }
	    }
	    c.close();
	    db.close();
	    return liste;
	}
	
	/**
	 * Permet de dire si l'article est un favoris sinon on renvoie faux
	 * @param context
	 * @param id Identifiant de l'article dans la base de données
	 * @return boolean
	 */
	public static boolean isFavoris(Activity context, int id) {
		boolean result = false;
		SQLiteOpenHelper dbHelper;
		dbHelper = new FavorisBase(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
	    Cursor c = db.rawQuery("SELECT id_article FROM ARTICLE WHERE id_article=" + id + ";", null);
	    // True only when exactly one row matches.
	    if (c.getCount() == 1) result = true;
	    c.close();
	    db.close();
	    return result;
	}
	
	/**
	 * Permet de dire si la vidéo a été sauvée pour le mode hors-ligne
	 * @param context
	 * @param url
	 * @return boolean
	 */
	public static boolean isVideoSaved(Activity context, String url) {
		boolean result = false;
		SQLiteOpenHelper dbHelper;
		dbHelper = new MainBase(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
	    // The URL is bound as a parameter. String.valueOf turns a null url into the text "null".
	    Cursor c = db.rawQuery("SELECT url_video FROM VIDEO_SAVED WHERE url_video=?;", new String[] { String.valueOf(url) });
	    if (c.getCount() == 1) result = true;
	    c.close();
	    db.close();
	    return result;
	}
	
	/**
	 * Gère l'ajout ou la suppression de la vidéo dans le mode hors-ligne
	 * @param context
	 * @param activiteMere
	 * @param url
	 */
	public static void addOrDeleteVideoSaved(Activity context, int activiteMere, String url){
		// Acts as a toggle. It copies the video from the source table into VIDEO_SAVED, or deletes
		// it from VIDEO_SAVED if it is already saved. A URL not found in the source table changes
		// nothing.
		SQLiteOpenHelper dbHelper = new MainBase(context);
		String tableVideo;
		if (activiteMere == 11) {
			tableVideo = "VIDEO_SAVED";
		} else {
			tableVideo = "VIDEO" + activiteMere;
		}
		String tableImage = "IMAGE" + activiteMere;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SQLiteOpenHelper dbFavoris = new MainBase(context);
		SQLiteDatabase db2 = dbFavoris.getWritableDatabase();
	    Cursor c = db.rawQuery("SELECT * FROM " + tableVideo + " WHERE url_video=?;", new String[] { String.valueOf(url) });				
	    c.moveToFirst();
	    if (c.getCount() != 0) {
	    	ContentValues cv = new ContentValues();
	    	// isVideoSaved opens its own connection on the same database.
	    	if (!isVideoSaved(context, url)) {
	    		cv.put("id", c.getString(c.getColumnIndex("id")));
	    		cv.put("title", c.getString(c.getColumnIndex("title")));
	    		cv.put("link", c.getString(c.getColumnIndex("link")));
	    		cv.put("url_thumb", c.getString(c.getColumnIndex("url_thumb")));
	    		cv.put("duration", c.getString(c.getColumnIndex("duration")));
	    		cv.put("published", c.getString(c.getColumnIndex("published")));
	    		cv.put("url_video", c.getString(c.getColumnIndex("url_video")));
	    		cv.put("description", c.getString(c.getColumnIndex("description")));
	    		cv.put("rating", c.getString(c.getColumnIndex("rating")));
	    		cv.put("votes", c.getString(c.getColumnIndex("votes")));
	    		cv.put("views", c.getString(c.getColumnIndex("views")));
	    		//on récupère l'image dans la base si elle existe
	    		Cursor c3 = db.rawQuery("SELECT id_image, url_image, image_article FROM " + tableImage + " WHERE url_image=?;", new String[] { String.valueOf(c.getString(c.getColumnIndex("url_thumb"))) });
	    		c3.moveToFirst();
	    		if (c3.getCount() != 0) cv.put("image_article", c3.getBlob(c3.getColumnIndex("image_article")));
	    		//on éxecute la requête
	    		db2.insert("VIDEO_SAVED", "urlImage_article", cv);
	    		c3.close();
	    	} else {
	    		//on efface simplement la vidéo de la base hors-ligne
	    		db2.execSQL("DELETE FROM VIDEO_SAVED WHERE url_video=?;", new Object[] { String.valueOf(url) });
	    	}
	    }
	    c.close();
	    db.close();
	    db2.close();
	}
	
	/**
	 * Permet de gérer l'ajout ou la suppression de l'article à la liste des favoris
	 * @param context
	 * @param activiteMere Identifiant de l'activité mère
	 * @param id Identifiant de l'article
	 */
	public static void addOrDeleteFavoris(Activity context, int activiteMere, int id) {
		// Toggle for favourites. It copies the article, its cached image and its IMAGES_ART rows
		// into FavorisBase, or deletes all of them if the article is already a favourite. With
		// activiteMere 11 the source is the favourites table itself, so an existing favourite can
		// only be removed.
		SQLiteOpenHelper dbHelper;
		String tableArticle = "ARTICLE";
		String tableImage = "IMAGE";
		String tableImageArt = "IMAGES_ART";
		/*
		 * Si l'appel vient d'un onglet on inclut la base de données hors-ligne
		 * Sinon on s'arrête simplement aux articles favoris
		 */
		if (activiteMere == 11) dbHelper = new FavorisBase(context);
		else {
			dbHelper = new MainBase(context);
			tableArticle += activiteMere;
			tableImage += activiteMere;
			tableImageArt += activiteMere;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A second helper gives a writable handle on FavorisBase while db keeps reading the
		// source.
		SQLiteOpenHelper dbFavoris = new FavorisBase(context);
		SQLiteDatabase db2 = dbFavoris.getWritableDatabase();
	    Cursor c = db.rawQuery("SELECT id_article, url_article, short_url_article, titre_article, chapeau_article, type_chapeau_article, contenu_article, date_article, auteur_article, urlImage_article FROM " + tableArticle + " WHERE id_article=" + id + ";", null);				
	    c.moveToFirst();
	    if (c.getCount() != 0) {
	    	ContentValues cv = new ContentValues();
	    	if (!isFavoris(context, id)) {
	    		cv.put("id_article", id);
	    		cv.put("url_article", c.getString(c.getColumnIndex("url_article")));
	    		cv.put("short_url_article", c.getString(c.getColumnIndex("short_url_article")));
	    		cv.put("titre_article", c.getString(c.getColumnIndex("titre_article")));
	    		cv.put("chapeau_article", c.getString(c.getColumnIndex("chapeau_article")));
	    		cv.put("type_chapeau_article", c.getString(c.getColumnIndex("type_chapeau_article")));
	    		cv.put("contenu_article", c.getString(c.getColumnIndex("contenu_article")));
	    		cv.put("date_article", c.getString(c.getColumnIndex("date_article")));
	    		cv.put("auteur_article", c.getString(c.getColumnIndex("auteur_article")));
	    		//on récupère l'image dans la base si elle existe
	    		Cursor c3 = db.rawQuery("SELECT id_image, url_image, image_article FROM " + tableImage + " WHERE url_image=?;", new String[] { String.valueOf(c.getString(c.getColumnIndex("urlImage_article"))) });
	    		c3.moveToFirst();
	    		if (c3.getCount() != 0) cv.put("image_article", c3.getBlob(c3.getColumnIndex("image_article")));
	    		//on éxecute la requête
	    		db2.insert("ARTICLE", "urlImage_article", cv);
	    		c3.close();
	    		//Et on ajoute aux favoris les Images de l'articles
	    		Cursor cImages = db.rawQuery("SELECT nom_image, url_image, id_article FROM " + tableImageArt + " WHERE id_article=" + id + ";", null);				
	    		cImages.moveToFirst();
	    		if (cImages.getCount() != 0) {
	    			ContentValues cv1 = new ContentValues();
	    			for (int i=0; i < cImages.getCount(); i++) {
		    			// cv1 is reused, and all three keys are put on every pass.
		    			cv1.put("nom_image", cImages.getString(cImages.getColumnIndex("nom_image")));
		    			cv1.put("url_image", cImages.getString(cImages.getColumnIndex("url_image")));
		    			cv1.put("id_article", id);
		    			db2.insert("IMAGES_ART", "", cv1);
		    			cImages.moveToNext();
	    			}
	    		}
	    		cImages.close();
	    	} else {
	    		//on efface la totalité des données dans la base favoris plus les images
	    		//mais pour ça on doit effacer les images dans le cache (on va récupérer
	    		//le path avec Fixes.PATH_FILES)
	    		deleteImagesArticle(Fixes.PATH_FILES, -1, id);
	    		db2.execSQL("DELETE FROM ARTICLE WHERE id_article=" + id + ";");
	    		db2.execSQL("DELETE FROM IMAGES_ART WHERE id_article=" + id + ";");
	    	}
	    }
	    c.close();
	    db.close();
	    db2.close();
	}
	
	/**
	 * Création des tables dans la base de données
	 * @param context
	 * @param type Identifiant de l'activité mère
	 */
	public static void createTables(Activity context, int type) {
		SQLiteOpenHelper dbHelper = new MainBase(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			//On crée simplement les tables sous forme de requête SQL
			db.execSQL("CREATE TABLE ARTICLE" + type + "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_article INTEGER, titre_article TEXT, chapeau_article TEXT, type_chapeau_article TEXT, contenu_article TEXT, date_article TEXT, auteur_article TEXT, url_article TEXT, short_url_article TEXT, urlImage_article TEXT, image_article BLOB);");
			db.execSQL("CREATE TABLE IMAGE" + type + "(id_image INTEGER PRIMARY KEY AUTOINCREMENT, url_image TEXT, image_article BLOB);");
			db.execSQL("CREATE TABLE IMAGES_ART" + type + "(nom_image TEXT PRIMARY KEY, url_image TEXT, id_article INTEGER);");
			db.close();
		} catch (Exception e) {
			db.close();
			Log.i("SQL", "Les tables existent deja");
		} finally {
			db.close();
		}
	}
	
	/**
	 * Création des tables dans la base de données vidéos
	 * @param context
	 * @param type Identifiant de l'activité mère
	 */
	public static void createTableVideo(Activity context, int type) {
		SQLiteOpenHelper dbHelper = new MainBase(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			//On crée simplement les tables sous forme de requête SQL
			//VIDEO_SAVED est commune à tous les onglets vidéo : elle peut déjà exister
			db.execSQL("CREATE TABLE VIDEO" + type + "(id TEXT PRIMARY KEY, description TEXT, duration TEXT, link TEXT, published TEXT, rating TEXT, title TEXT, votes TEXT, url_thumb TEXT, url_video TEXT, views TEXT, image_article BLOB);");
			db.execSQL("CREATE TABLE IF NOT EXISTS VIDEO_SAVED(id TEXT PRIMARY KEY, description TEXT, duration TEXT, link TEXT, published TEXT, rating TEXT, title TEXT, votes TEXT, url_thumb TEXT, url_video TEXT, views TEXT, image_article BLOB);");
			db.execSQL("CREATE TABLE IMAGE" + type + "(id_image INTEGER PRIMARY KEY AUTOINCREMENT, url_image TEXT, image_article BLOB);");
			db.close();
		} catch (Exception e) {
			db.close();
			Log.i("SQL", "Les tables existent deja");
		} finally {
			db.close();
		}
	}
	
	/**
	 * Permet d'enregistrer tous les articles dans la base de données
	 * @param context
	 * @param listeArticles
	 * @param activity identifiant de l'activité mère
	 */
	public static void registerInDatabase(Activity context, Articles listeArticles, int activity){
		SQLiteOpenHelper dbHelper = new MainBase(context);
		// This handle runs with locking turned off, so it belongs to this thread only until the
		// finally block closes it.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        //ON DOIT RESERVER D'UNE INSTANCE A LA BASE DE DONNEES
        db.setLockingEnabled(false);
		try {
			/*
			 * On détermine la table sélectionnée
			 */
			String tableArticle = "ARTICLE" + activity;
			String tableImage = "IMAGE" + activity;
            String tableImageArt = "IMAGES_ART" + activity;
			/*
			 * On supprime d'abord les restes de la db au cas où
			 */
			db.execSQL("DELETE FROM " + tableArticle);
			db.execSQL("DELETE FROM " + tableImage);
            db.execSQL("DELETE FROM " + tableImageArt);
			/*
			 * Puis on ajoute un par un les éléments
			 * Le plus important étant ici la cle, elle permet tout simplement
			 * de garder la même organisation qu'à l'origine et
			 * d'avoir "la clé" sur les articles
			 */
			ContentValues values = new ContentValues();
            ContentValues valuesImg = new ContentValues();
			// Keys run 1, 2, 3... in the order of getArticles(), so the id column records the feed
			// order.
			int cle=1;
            for (Article f : listeArticles.getArticles()) {
				// values is reused. Every key is put again on each pass, so no field carries over
				// from the previous article.
				values.put("id", cle);
				values.put("id_article", f.getId());
				values.put("url_article", f.getUrlArticle());
				values.put("short_url_article", f.getShortUrlArticle());
				values.put("titre_article", f.getTitre());
				values.put("chapeau_article", f.getChapeau());
				values.put("type_chapeau_article", f.getTypeChapeau());
				values.put("contenu_article", f.getContenu());
				values.put("urlImage_article", f.getUrlImage());
				values.put("date_article", f.getDate());
				values.put("auteur_article", f.getAuteur());
				db.insert(tableArticle, "chapeau_article", values);
				cle++;
                for (ImagesArticle ia : f.getListeImg()) {
                    valuesImg.put("id_article", f.getId());
                    // The activity id is prefixed to the name, so activity 3 and "photo.jpg" give
                    // "3_photo.jpg", which keeps names from different tabs apart. nom_image is the
                    // primary key of IMAGES_ART, so a repeated name in one list makes insert
                    // return -1 and that row is skipped.
                    valuesImg.put("nom_image", activity + "_" + ia.getNomImage());
                    valuesImg.put("url_image", ia.getUrlImage());
                    db.insert(tableImageArt, "url_image", valuesImg);
                }
			}
		} catch (Exception e) {
			// Articles inserted before the failure remain, because no transaction wraps the
			// inserts.
			System.out.println(e.getMessage());
		} finally {
			db.close();
		}
	}
	
	/**
	 * Permet d'enregistrer toutes les vidéos dans la base de données
	 * @param context
	 * @param list
	 * @param activity identifiant de l'activité mère
	 */
	public static void registerVideosInDatabase(Activity context, List<YoutubeVideo> list, int activity){
		SQLiteOpenHelper dbHelper = new MainBase(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        //ON DOIT RESERVER D'UNE INSTANCE A LA BASE DE DONNEES
        db.setLockingEnabled(false);
		try {
			/*
			 * On détermine la table sélectionnée
			 */
			String tableVideo = "VIDEO" + activity;
			String tableImage = "IMAGE" + activity;
			/*
			 * On supprime d'abord les restes de la db au cas où
			 */
			db.execSQL("DELETE FROM " + tableVideo);
			db.execSQL("DELETE FROM " + tableImage);
			/*
			 * Puis on ajoute un par un les éléments
			 */
			ContentValues values = new ContentValues();
            for (YoutubeVideo f : list) {
            	values.put("id", f.getId());
            	values.put("title", f.getTitle());
            	values.put("link", f.getLink());
            	values.put("url_thumb", f.getURLThumbnail());
            	values.put("duration", f.getDuration());
            	values.put("published", f.getPublished());
            	values.put("url_video", f.getURLVideo());
            	values.put("description", f.getContent());
            	values.put("rating", f.getNote());
            	values.put("votes", f.getTotalVotes());
            	values.put("views", f.getTotalViews());
				// id is the primary key of the VIDEO table, so a video with a repeated id is not
				// inserted; insert returns -1 without throwing.
				db.insert(tableVideo, null, values);
			}
		} catch (Exception e) {
			Log.e("SQLite", e.getMessage().toString());
		} finally {
			db.close();
		}
	}
	
	/**
	 * Affichage des vidéos
	 * @param context
	 * @param activity identifiant de l'activité mère
	 * @return ArrayList<YoutubeVideo>
	 */
	public static ArrayList<YoutubeVideo> loadVideosDatabase(Activity context, int activity){
        SQLiteOpenHelper dbHelper = new MainBase(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<YoutubeVideo> model;
        try {
        	String tableImage = "IMAGE" + activity;
        	/*
        	 * On récupère les images dans la base de données
        	 */
        	Cursor c = db.rawQuery("SELECT url_image, image_article FROM " + tableImage, null);
     		c.moveToFirst();
     		// Both arrays are sized by the number of IMAGE rows, so urlImage[k] and tabImages[k]
     		// describe the same row.
     		int i, j = 0;
     		//On initialise un tableau de bitmap, et de String afin de comparer l'urlImage avec la base de donnée
     		String[] items = new String[c.getCount()];
     		String[] urlImage = new String[c.getCount()];
     		Bitmap[] tabImages = new Bitmap[items.length];
     		for (i = 0; i < tabImages.length; i++) {
     			tabImages[i] = null;
     		}
     		byte[] blob;
     		//on remplit le tableau
     		while (!c.isAfterLast()){
     			blob = c.getBlob(c.getColumnIndex("image_article"));
     			urlImage[j] = c.getString(c.getColumnIndex("url_image"));
     			tabImages[j] = BitmapFactory.decodeByteArray(blob, 0, blob.length);
     			j++;
     			c.moveToNext();
     		}
     		c.close();
     		/*
     		 * Génère une liste de vidéos
     		 */
        	String tableVideo = "VIDEO" + activity;
            model = new ArrayList<YoutubeVideo>();
            c = db.rawQuery("SELECT * FROM " + tableVideo, null);
            c.moveToFirst();
            for (i = 0; i < c.getCount(); i++){
                YoutubeVideo video = new YoutubeVideo();
                video.setId(c.getString(c.getColumnIndex("id")));
     			video.setTitle(c.getString(c.getColumnIndex("title")));
     			video.setContent(c.getString(c.getColumnIndex("description")));
     			video.setDuration(c.getString(c.getColumnIndex("duration")));
     			video.setLink(c.getString(c.getColumnIndex("link")));
     			video.setNote(c.getString(c.getColumnIndex("rating")));
     			video.setPublished(c.getString(c.getColumnIndex("published")));
     			video.setTotalViews(c.getString(c.getColumnIndex("views")));
     			video.setTotalVotes(c.getString(c.getColumnIndex("votes")));
     			video.setURLThumbnail(c.getString(c.getColumnIndex("url_thumb")));
     			video.setURLVideo(c.getString(c.getColumnIndex("url_video")));
                /*
     			 * Associe à la vidéo l'image correspondante si elle existe
     			 */
     			for (int k = 0; k < tabImages.length; k++){
     				if (urlImage[k].equalsIgnoreCase(c.getString(c.getColumnIndex("url_thumb")))){
     					video.setThumbnail(tabImages[k]);
     					break;
     				}
     			}
                model.add(video);
                c.moveToNext();
            }
            c.close();
        }catch (Exception e){
            Log.e("SQLite", e.getMessage());
            // Any exception makes the method return null instead of a partial list.
            return null;
        }finally {
            db.close();
        }
        return model;
	}
	
	/**
	 * Affichage des articles
	 * @param context
	 * @param activity identifiant de l'activité mère
	 * @return ArrayList<TimeLineEntry>
	 */
	public static ArrayList<TimeLineEntry> loadDatabase(Activity context, int activity){
		MainBase dbHelper = new MainBase(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<TimeLineEntry> model;
        try {
        	/*
        	 * Selection des tables correspondantes à l'onglet en cours
        	 */
        	String tableArticle = "ARTICLE" + activity;
        	String tableImage = "IMAGE" + activity;
        	model = new ArrayList<TimeLineEntry>();
        	/*
        	 * On récupère d'abord toutes les données autres que l'image
        	 */
        	Cursor c = db.rawQuery("SELECT id_article, titre_article, chapeau_article, type_chapeau_article, contenu_article, date_article, auteur_article, urlImage_article  FROM " + tableArticle, null);
     		c.moveToFirst();
            int i;
     		//On initialise un tableau pour contenir toutes les données de l'article
     		int[] ids = new int[c.getCount()];
     		String[] items = new String[c.getCount()];
     		String[] chapeaux = new String[c.getCount()];
     		String[] typeChapeaux = new String[c.getCount()];
     		String[] urlImage = new String[c.getCount()];
     		String[] contenu  = new String[c.getCount()];
     		String[] dates = new String[c.getCount()];
     		String[] auteurs = new String[c.getCount()];
     		//Remplissage du tableau
     		for (i = 0; i < c.getCount(); i++){
     			ids[i] = c.getInt(c.getColumnIndex("id_article"));
     			items[i] = c.getString(c.getColumnIndex("titre_article"));
     			chapeaux[i] = c.getString(c.getColumnIndex("chapeau_article"));
     			typeChapeaux[i] = c.getString(c.getColumnIndex("type_chapeau_article"));
     			urlImage[i] = c.getString(c.getColumnIndex("urlImage_article"));
     			contenu[i] = c.getString(c.getColumnIndex("contenu_article"));
     			dates[i] = c.getString(c.getColumnIndex("date_article"));
     			auteurs[i] = c.getString(c.getColumnIndex("auteur_article"));
     			c.moveToNext();
     		}
     		c.close();
     		/*
     		 * Bouclage de la table IMAGE pour voir les bitmap
     		 */
     		c = db.rawQuery("SELECT url_image, image_article FROM " + tableImage, null);
     		c.moveToFirst();
     		int j = 0;
     		//On initialise un tableau de bitmap, et de String afin de comparer l'urlImage avec la base de donnée
     		Bitmap[] tabImages = new Bitmap[items.length];
     		for (i = 0; i < tabImages.length; i++) {
     			tabImages[i] = null;
     		}
     		byte[] blob;
     		//on remplit le tableau
     		while (!c.isAfterLast()){
         		/*
         		 * On cherche une correspondance entre l'urlImage déclaré dans le tableau et l'url de la base de données
         		 * Si on la trouve on remplit l'image
         		 */
     			while ((j < urlImage.length) && ((urlImage[j] == null) || !(urlImage[j].equals(c.getString(c.getColumnIndex("url_image")))))) {
     				j++;
     			}
     			if (j < urlImage.length) {
         			blob = c.getBlob(c.getColumnIndex("image_article"));
         			tabImages[j] = BitmapFactory.decodeByteArray(blob, 0, blob.length);
     			}
    			// j restarts at 0 for every IMAGE row because IMAGE rows are not in article order.
    			j = 0;
     			c.moveToNext();
     		}
     		c.close();
     		// The model is built only from the arrays, so the database can be closed here. The
     		// finally block closes it again.
     		db.close();
     		//Après avoir fermé les connexions, on rempli le tableau model avec autant d'éléments qu'il y a d'images/String/int
     		for (i=0; i<items.length; i++){
     			/*
     			 * Vu qu'on ne peut transformer une chaine de caractère en URI si elle est à null
     			 */
     			URI tmp;
     			// URI.create throws IllegalArgumentException on a malformed URL, and the catch
     			// below then makes the whole method return null.
     			if (urlImage[i] == null) tmp = null;
     			else tmp = URI.create(urlImage[i]);
     			/*
     			 * Crée une image ou place simplement null dans l'image (permet
     			 * d'éviter un plantage)
     			 */
     			if (tabImages[i] == null) {
     				model.add(new TimeLineEntry(items[i], chapeaux[i], typeChapeaux[i], contenu[i], dates[i], auteurs[i], ids[i], tmp));
     			} else {
     				model.add(new TimeLineEntry(items[i], chapeaux[i], typeChapeaux[i], contenu[i], dates[i], auteurs[i], ids[i], tmp, tabImages[i]));
     			}
     		}
        }catch (Exception e){
        	// Any failure, including a missing table, gives null rather than a partial list.
        	System.out.println("erreur");
            return null;
        }finally {
            db.close();
        }
        return model;
	}
}
