package com.jalverix.android.duonews;

import com.jalverix.android.orlm.Welcome;

import java.util.StringTokenizer;

public class Fixes {
	
	/**
	 * When false, the favourites menu item is hidden and selecting it does nothing.
	 */
	public static boolean CONFIG_SAVED_ENABLED = false;
	
	public static final String URL_ARTICLE = "url_article";
	public static final String SHORT_URL_ARTICLE = "short_url_article";
	public static final String IMAGE_ARTICLE = "image_article";
	public static final String URLIMAGE_ARTICLE = "urlImage_article";
	public static final String TYPE_CHAPEAU_ARTICLE = "type_chapeau_article";
	public static final String ID_ARTICLE = "id_article";
	public static final String TITRE_ARTICLE = "titre_article";
	public static final String DATE_ARTICLE = "date_article";
	public static final String AUTEUR_ARTICLE = "auteur_article";
	public static final String CHAPEAU_ARTICLE = "chapeau_article";
	public static final String CONTENU_ARTICLE = "contenu_article";
	public static final String NOM_IMAGE = "nom_image";
	public static final String URL_IMAGE = "url_image";
	public static final String ID_IMAGE = "id_image";
	public static final String HEURE = "h";
	public static final String ID = "id";
	public static final String EXT_XML = ".xml";
	public static final int FONT_SIZE_WEBVIEW = 12;
	/**
	 * Format string whose six positional arguments are device, app version, OS, terminal, session
	 * time and page views.
	 */
	public static final String URL_STATS = "http://blog.newsapp.example?preaction=stat_appli_android&iphone_app=APP_ID_PLACEHOLDER&unique_device=%1$s&version_app=%2$s&os=%3$s&terminal=%4$s&session_time=%5$s&page_views=%6$s";
	public static final String URL_API = "http://blog.newsapp.example/api/";

	public static final String FLUX_COM = "http://blog.newsapp.example/apps/feed/comments/";
	public static final String FLUX_PUB = "http://blog.newsapp.example/apps/feed/pub/android.xml";
	
	public static String PATH_FILES;
	protected static String nomBaseFavoris;
	protected static String nomBaseNews;
	
	// YOUTUBE
		// Id de la vidéo
		public static final String VIDEO_ID = "id";
		
		// Titre de la vidéo
		public static final String VIDEO_TITLE = "title";
		
		// Description de la vidéo
		public static final String VIDEO_DESC = "description";
		
		// Date de publication de la vidéo
		public static final String VIDEO_PUBLISHED = "published";
		
		// Note de la vidéo (average rating)
		public static final String VIDEO_RATING = "rating";
		
		// Nombre total de votes
		public static final String VIDEO_TOTAL_VOTES = "votes";
		
		// Duration de la vidéo
		public static final String VIDEO_DURATION = "duration";
		
		// Nombre total de vu
		public static final String VIDEO_VIEWS = "views";
		
		// Lien de la vidéo
		public static final String VIDEO_LINK = "link";
		
		// URL de la vidéo
		public static final String VIDEO_URL_VIDEO = "url_video";
		
		// URL de la miniature de la vidéo
		public static final String VIDEO_URL_THUMB = "url_thumb";
	// FIN YOUTUBE
	
	// Fonction d'initialisation des constantes
	public static void initialize()
	{
		// Package.toString() gives "package <name>". The first token is skipped, so for
		// com.jalverix.android.orlm the path becomes "/data/data/com.jalverix.android.orlm/files/".
		StringTokenizer st = new StringTokenizer(Welcome.class.getPackage().toString());
	    st.nextToken();
	    String pack = st.nextToken();
		PATH_FILES = "/data/data/"+pack+"/files/";
		
		// Découpage du nom du paquet selon les .
		st = new StringTokenizer(Welcome.class.getPackage().toString(), ".");
		// Obtention du dernier élément du nom du paquet
		while (st.hasMoreElements()) {
			pack = st.nextToken(); 
		}
		nomBaseNews = pack;
		// FavorisBase reads this when it loads, so initialize() has to be called first.
		nomBaseFavoris = pack+"favoris";
	}
}
