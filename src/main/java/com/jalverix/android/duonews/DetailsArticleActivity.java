/*
 * Shows one news article in a WebView and lets the user swipe to the previous or next article,
 * using three WebViews in a ViewFlipper as a rotating ring: one on screen, one preloaded with the
 * next article and one with the previous. onCreate reads the opening article from the intent
 * extras, may load a banner image, and calls displayArticle. displayArticle builds the HTML page,
 * points images at cached files or a loading gif, and queues missing images as DownloadImg tasks
 * that fade them in through the page's script when done. Swipes shift articlePrev, articleCurrent,
 * articleNext and the ecran index together, while otherActivity steers whether onPause and
 * onRestart save or send stats.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jalverix.android.orlm.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class DetailsArticleActivity extends Activity {

	/**
	 * The slideLeft pair animates forward moves (showNext) and the slideRight pair animates
	 * backward moves (showPrevious).
	 */
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private ViewFlipper viewFlipper;
	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;

	/**
	 * The three pages of the ring; ecran 1, 2 and 3 stand for browser, browser2 and browser3 being
	 * on screen.
	 */
	private WebView browser;
	private WebView browser2;
	private WebView browser3;
	private int nbArticles = 0;
	/**
	 * Index of the WebView now shown; it must stay in step with the flipper's displayed child,
	 * since each swipe picks the view to reload from it.
	 */
	private int ecran = 1;
	/**
	 * Id of the article opened from the intent; displayArticle preloads neighbours only for this
	 * id, then sets it to -1 so that happens once.
	 */
	private int firstArticle;
	/**
	 * Neighbours of the shown article; a null entry means there is none in that direction, and the
	 * gesture code then refuses to swipe that way.
	 */
	private Article articlePrev = new Article();
	private Article articleCurrent = new Article();
	private Article articleNext = new Article();
	private ArrayList<String> tabFichiers = new ArrayList<String>();
	/**
	 * WebView on screen; zoom menu actions change only its settings.
	 */
	private WebView currentBrowser;
	/**
	 * WebView last passed to displayArticle; DownloadImg captures it when it starts so its fadeIn
	 * call goes to that page.
	 */
	private WebView tmpBrowser;
	private String urlBandeau = null;
	private String urlClick = null;
	private ImageView bandeau;
	/**
	 * Name of the current WebSettings.TextSize, compared by name to step the zoom and to enable or
	 * disable the zoom menu items.
	 */
	private String txtSize;
	/**
	 * Passed unchanged to every Utils lookup for article URLs, images, neighbours and favourites.
	 */
	private int activiteMere = 0;
	/**
	 * Replaced by a new pool on each displayArticle call; DownloadImg uses whichever pool is
	 * current when it finishes.
	 */
	private AsyncTaskPool pool;
	private ArrayList<Article> listePrevNext;
	private String nameOfImage = "";
	/**
	 * Set when the user leaves for another screen of the app (comments, share, back), so onPause
	 * skips saving stats and onRestart counts a page view instead of sending stats.
	 */
	private boolean otherActivity = false;
	boolean favoris = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// barre de titre personnalisee
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The platform requires requestWindowFeature before setContentView and setFeatureInt after
		// it, so this order must be kept for the custom title to apply.
		setContentView(R.layout.article_fling);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_article);
		Bundle bundle = getIntent().getExtras();

		this.browser = (WebView) this.findViewById(R.id.webkit);
		this.browser.getSettings().setJavaScriptEnabled(true);
		this.browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.browser.getSettings().setDefaultFontSize(Fixes.FONT_SIZE_WEBVIEW);
		browser.setHorizontalScrollBarEnabled(false);
		// txtSize starts from the first WebView's size; the other two get the same default font
		// size, so the value holds for them on start.
		txtSize = browser.getSettings().getTextSize().toString();

		// Web view pour le slider
		this.browser2 = (WebView) this.findViewById(R.id.webkit_2);
		this.browser2.getSettings().setJavaScriptEnabled(true);
		this.browser2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.browser2.getSettings().setDefaultFontSize(Fixes.FONT_SIZE_WEBVIEW);

		browser2.setHorizontalScrollBarEnabled(false);

		this.browser3 = (WebView) this.findViewById(R.id.webkit_3);
		this.browser3.getSettings().setJavaScriptEnabled(true);
		this.browser3.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.browser3.getSettings().setDefaultFontSize(Fixes.FONT_SIZE_WEBVIEW);

		browser3.setHorizontalScrollBarEnabled(false);

		viewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

		// gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return browser.onInterceptTouchEvent(event) || gestureDetector.onTouchEvent(event);
			}
		};
		bandeau = (ImageView) findViewById(R.id.img_ad);

		// Precondition: the launching intent carries these extras; getExtras() returns null when
		// it has none, and onCreate would then throw here.
		articleCurrent.setContenu(bundle.getString("contenu"));
		articleCurrent.setId(bundle.getInt("idArticle"));
		articleCurrent.setTitre(bundle.getString("titre"));
		articleCurrent.setChapeau(bundle.getString("chapeau"));
		articleCurrent.setTypeChapeau(bundle.getString("typeChapeau"));
		articleCurrent.setAuteur(bundle.getString("auteur"));
		articleCurrent.setDate(bundle.getString("date"));
		activiteMere = bundle.getInt("activite");
		nbArticles = bundle.getInt("nbArticle");
		// Copying the id makes the displayArticle call below see a match and preload both
		// neighbours.
		firstArticle = articleCurrent.getId();
		urlBandeau = bundle.getString("bandeauArticle");
		urlClick = bundle.getString("urlClick");
		currentBrowser = browser;
		tmpBrowser = browser;

		final FrameLayout layout = (FrameLayout) findViewById(R.id.linear_admob);

		// The selector is the constant 1, so only the banner case runs; cases 2 and 3 run only if
		// this constant is changed.
		switch (1) {
		// ADMOB
		case 2:

			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			layout.setVisibility(View.VISIBLE);
			layout.addView(adView);

			AdRequest request = new AdRequest();
			// Marks the request as a test request to the ad library.
			request.setTesting(true);
			adView.setAdListener(new AdListener() {

				public void onDismissScreen(Ad arg0) {

				}

				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
					// Hides the banner area when no ad arrives, so no empty strip stays on screen.
					layout.setVisibility(View.GONE);
				}

				public void onLeaveApplication(Ad arg0) {

				}

				public void onPresentScreen(Ad arg0) {

				}

				public void onReceiveAd(Ad arg0) {

				}
			});

			adView.loadAd(request);

			break;
		// MOBPARTNER
		case 3:

			layout.setVisibility(View.VISIBLE);

			String urlBanner = String.format("http://r.mobpartner.mobi/?pool=%1$s", "YOUR_MOBPARTNER_POOL_ID");
			String urlredirect = String.format("http://c.mobpartner.mobi/?pool=%1$s", "YOUR_MOBPARTNER_POOL_ID");
			// AddAbImg takes the image URL first and the click target second.
			new AddAbImg().execute(urlBanner, urlredirect);

			break;
		// BANDEAU FLASH
		case 1:

			// The banner is shown only when the caller passed a bandeauArticle URL; otherwise the
			// layout keeps its layout-defined visibility.
			if (urlBandeau != null) {
				layout.setVisibility(View.VISIBLE);
				new AddAbImg().execute(urlBandeau, urlClick);
			}

			break;
		default:
			break;
		}

		// The "next" direction together with id == firstArticle is what triggers the one-time
		// neighbour preload.
		displayArticle(browser, articleCurrent, "next");

		if (Fixes.CONFIG_SAVED_ENABLED) {
			favoris = Utils.isFavoris(this, articleCurrent.getId());
		} else {
			favoris = false;
		}
	}

	/**
	 * Inflates the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu_article, menu);

		return true;
	}

	/**
	 * Called save changes on options menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Items are reached by position here but by order in onOptionsItemSelected; position is
		// order minus one (favourites 1/2, zoom out 3/4, zoom in 4/5), so the menu XML must keep
		// both in line.
		if (Fixes.CONFIG_SAVED_ENABLED) {
			if (favoris) {
				menu.getItem(1).setTitle(getText(R.string.del_fav));
			} else {
				menu.getItem(1).setTitle(getText(R.string.add_fav));
			}
		} else {
			menu.getItem(1).setVisible(false);
		}

		// Le reglage du zoom est uniquement commande
		// par les menus.
		// Activation si l'un des boutons de zoom est en
		// besoin.
		if (txtSize.equalsIgnoreCase(WebSettings.TextSize.LARGEST.toString())) {
			// bouton graphique agrandir
			menu.getItem(4).setEnabled(false);
		} else {
			// Zoom in is disabled only at LARGEST and zoom out only at SMALLEST; this depends on
			// txtSize being updated after each zoom step.
			menu.getItem(4).setEnabled(true);
		}

		if (txtSize.equalsIgnoreCase(WebSettings.TextSize.SMALLEST.toString())) {
			// bouton graphique reduire
			menu.getItem(3).setEnabled(false);
		} else {
			menu.getItem(3).setEnabled(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Call listener for options menu items
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		super.onOptionsItemSelected(item);

		// Dispatch is on the item's order value, so reordering the menu resource changes which
		// action runs.
		switch (item.getOrder()) {
		case 1:
			// Commentaires
			otherActivity = true;
			// Opening comments counts as one more page view.
			MainActivity.nbPageViews++;
			Intent defineIntent = new Intent(DetailsArticleActivity.this, CommentaireActivity.class);
			Bundle bd = new Bundle();
			bd.putInt("idArticle", articleCurrent.getId());
			defineIntent.putExtras(bd);
			startActivity(defineIntent);

			break;
		case 2:
			if (Fixes.CONFIG_SAVED_ENABLED) {// activer / desactiver
												// l'enregistrement des articles
												// dans le theme
				// Favoris
				if (favoris) {
					// Only the local flag flips here; AddFavorisTask toggles the stored state, so
					// the two stay in step only if favoris was read from storage first, as
					// onCreate and each swipe do.
					favoris = false;// demande de suppression
				} else {
					favoris = true;// demande d'ajout
				}
				new AddFavorisTask().execute();
			} else {
				favoris = false;
			}
			break;

		case 3:
			// Partager
			otherActivity = true;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, articleCurrent.getTitre());
			// The shared text is the article URL set by displayArticle.
			intent.putExtra(Intent.EXTRA_TEXT, articleCurrent.getUrlArticle());
			startActivity(Intent.createChooser(intent, getText(R.string.share)));

			break;

		// Zoom out moves one step down: LARGEST to LARGER, LARGER to NORMAL, NORMAL to SMALLER,
		// SMALLER to SMALLEST; at SMALLEST no branch matches and nothing changes.
		case 4:
			// Zoom Out
			if (txtSize.equalsIgnoreCase(WebSettings.TextSize.NORMAL.toString())) {
				currentBrowser.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			} else if (txtSize.equalsIgnoreCase(WebSettings.TextSize.LARGER.toString())) {
				currentBrowser.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			} else if (txtSize.equalsIgnoreCase(WebSettings.TextSize.SMALLER.toString())) {
				currentBrowser.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
			} else if (txtSize.equalsIgnoreCase(WebSettings.TextSize.LARGEST.toString())) {
				currentBrowser.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			}
			// txtSize is read back from the WebView so it always names the size actually set.
			txtSize = currentBrowser.getSettings().getTextSize().toString();
			break;
		// Zoom in mirrors zoom out: SMALLEST to SMALLER, SMALLER to NORMAL, NORMAL to LARGER,
		// LARGER to LARGEST; at LARGEST nothing changes.
		case 5:
			// Zoom In
			if (txtSize.equalsIgnoreCase(WebSettings.TextSize.NORMAL.toString())) {
				currentBrowser.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			} else if (txtSize.equalsIgnoreCase(WebSettings.TextSize.LARGER.toString())) {
				currentBrowser.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			} else if (txtSize.equalsIgnoreCase(WebSettings.TextSize.SMALLER.toString())) {
				currentBrowser.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			} else if (txtSize.equalsIgnoreCase(WebSettings.TextSize.SMALLEST.toString())) {
				currentBrowser.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			}
			txtSize = currentBrowser.getSettings().getTextSize().toString();
			break;

		default:
			break;
		}

		return true;

	}

	/**
	 * Builds the full HTML page for chargeArticle and loads it into webViewCourante; sens "next"
	 * on the opening article also loads and renders both neighbours into browser2 and browser3.
	 */
	public void displayArticle(WebView webViewCourante, Article chargeArticle, String sens) {

		// Stores the article URL on the article so the share action can send it.
		chargeArticle.setUrlArticle(Utils.getBackUrlArticle(DetailsArticleActivity.this, activiteMere, chargeArticle.getId()));
		// Must be set before the image tasks below are queued, since DownloadImg reads tmpBrowser
		// when it starts.
		tmpBrowser = webViewCourante;
		ArrayList<String> dateListe = new ArrayList<String>();

		try {// recuperation date dans les deux format
			// On a parse failure dateListe stays empty and the page shows no date line, only the
			// author if any.
			dateListe = Utils.stringToDate(chargeArticle.getDate(), "dd-MM-yy");
		} catch (Exception e) {
			// une date illisible n'est pas affichee
			e.printStackTrace();
		}

		ArrayList<ImagesArticle> liste = Utils.getBackImg(DetailsArticleActivity.this, activiteMere, chargeArticle.getId());

		pool = new AsyncTaskPool(15);

		// remplacement url images dans le contenu par le
		// nom de fichier sauvegarde ou par le nom du gif de chargement
		if (liste != null) {
			for (ImagesArticle ia : liste) {
				// Image names hold an underscore; the second token is what the content uses in
				// src. For example "X_photo.jpg" gives "photo.jpg", while "X_my_photo.jpg" gives
				// only "my", and a name with no underscore throws.
				StringTokenizer st = new StringTokenizer(ia.getNomImage(), "_");
				st.nextToken();
				nameOfImage = st.nextToken();

				// A cached file makes src point at its local path; otherwise src becomes
				// loading.gif, which the asset base URL resolves, and a download is queued only
				// when the network is up.
				if (new File("" + Fixes.PATH_FILES + ia.getNomImage()).exists()) {

					chargeArticle.setContenu(chargeArticle.getContenu().replace("src=\"" + nameOfImage, "src=\"" + Fixes.PATH_FILES + ia.getNomImage()));
				} else {
					chargeArticle.setContenu(chargeArticle.getContenu().replace("src=\"" + nameOfImage, "src=\"loading.gif"));
					if (Utils.checkNetwork(DetailsArticleActivity.this)) {
						pool.addTask(new DownloadImg(), ia);
					}
				}
			}
		} else {
			Log.e("DetailArticle", (String) getText(R.string.no_pictures) + chargeArticle.getId());
		}

		String colTitle = "#333333";
		String colText = "#000000";
		String colBackground = "#f0f0f0";
		String colTextInfo = "#333333";
		String colLinks = "#333333";

		String fontTitle = "normal";
		String fontText = "normal";

		// Date parts 0 and 1 are joined with the article_le and article_a strings, then
		// article_par and the author are appended when the author is not empty.
		String auteur = dateListe.isEmpty() ? "" : getText(R.string.article_le) + " " + dateListe.get(0) + " " + getText(R.string.article_a) + " "
				+ dateListe.get(1) + " ";
		if (!chargeArticle.getAuteur().equalsIgnoreCase("")) {
			auteur += getText(R.string.article_par) + " " + chargeArticle.getAuteur();
		}

		// Width of div.global in CSS pixels: screens up to 480 wide map to 320, exactly 600 maps
		// to 390, any other width is used as is (720 stays 720).
		int largeurEcran = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

		if (largeurEcran <= 480) {
			largeurEcran = 320;
		} else if (largeurEcran == 600) {
			largeurEcran = 390;
		}

		// fadeIn sets the image src, drops opacity to 0, then raises it by 0.1 in ten steps of
		// time/10 ms; with 2000 that is ten 200 ms steps. The values go through setTimeout as
		// strings, hence parseInt and parseFloat.
		String string = "<html><head><script language='javascript'>";
		string += "function fadeIn (id, src, time){";
		string += "setImgSrc(id, src);";
		string += "document.getElementById(id).style.opacity = '0';";
		string += "var iterationNum = 10;";
		string += "var iterationOpacity = 1/iterationNum;";
		string += "var iterationTime = parseInt(parseInt(time)/iterationNum);";
		string += "fadeInAux(id, iterationTime, iterationNum, 0, iterationOpacity);";
		string += "}";
		string += "function fadeInAux(id, iterationTime, iterationLeft, currentOpacity, iterationOpacity){";
		string += "if (iterationLeft > 0){";
		string += "var newOpacity = parseFloat(currentOpacity)+parseFloat(iterationOpacity);";
		string += "setOpacity(id, newOpacity);";
		string += "iterationLeft = parseInt(iterationLeft)-1;";
		string += "setTimeout(\"fadeInAux('\"+id+\"', '\"+iterationTime+\"', '\"+iterationLeft+\"', '\"+newOpacity+\"', '\"+iterationOpacity+\"');\", iterationTime);";
		string += "}";
		string += "}";
		string += "function setOpacity (id, value){";
		string += "document.getElementById(id).style.opacity = value;";
		string += "}";
		string += "function setImgSrc (id, src){";
		string += "document.getElementById(id).src = src;";
		string += "}";
		string += "</script>";
		string += "<style type=\"text/css\">a{color:" + colLinks + ";}div.global { width:" + largeurEcran + "px; word-wrap: break-word; overflow:hidden; ";
		string += "padding:0px; margin:2px; font-family:" + fontText + ";}";
		string += "div.header { background-color:#FFFFFF; padding:0px;}";
		string += "div.titre { color:" + colTitle + "; font-size:2.0em; padding:10px; font-family:" + fontTitle + ";}";
		string += "div.auteurDate { color:" + colTextInfo + "; font-size:1em; background-color:" + colBackground + "; padding:10px;";
		string += " width:100%;}";
		string += "div.chapeau { font-size:1.1em; color:#2c2c2c; font-weight:bold; text-align:left; padding-bottom:20px;}";
		string += "div.texte { color:#000000; font-size:1.1em; text-align:left; padding-bottom:45px;}";
		string += "div.contenu { padding:10px; }";
		string += "</style></head><body style=\"margin:2px;\">";
		string += "<div class=\"global\">";
		string += "<div class=\"header\">";
		string += "<meta content='True' name='HandheldFriendly' />";
		string += "<meta content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;' name='viewport' />";
		string += "<meta name=\"viewport\" content=\"width=device-width\" />";
		string += "<div class=\"titre\"\">" + chargeArticle.getTitre() + "</div>";
		string += "<div class=\"auteurDate\">" + auteur + "</div>";
		string += "</div>";
		string += "<style type=\"text/css\">";
		string += "</style></head><body style=\"margin-left:0px;margin-right:0px;margin-top:0px;color:" + colText + "\">";
		string += "<br>";
		// The article content is inserted as is, after the image src replacements above.
		String fin = chargeArticle.getContenu() + "</div></body></html>";

		String article = "";
		// The chapeau is shown when no type is set or the type is "chapeau"; any other type omits
		// it.
		if (chargeArticle.getTypeChapeau() != null) {
			if (chargeArticle.getTypeChapeau().equalsIgnoreCase("chapeau")) {
				article = string + "<br><b>" + chargeArticle.getChapeau() + "<br></b>" + fin;
			} else {
				article = string + "<br>" + fin;
			}
		} else {
			// pas de type de chapeau : le chapeau est affiche
			article = string + "<br><b>" + chargeArticle.getChapeau() + "<br></b>" + fin;
		}

		// The asset base URL lets the relative loading.gif resolve to an app asset.
		webViewCourante.loadDataWithBaseURL("file:///android_asset/", article, "text/html", "UTF-8", "about:blank");

		// chargement des articles suivant et precedent
		if (sens.equalsIgnoreCase("next") && chargeArticle.getId() == firstArticle) {
			listePrevNext = Utils.loadArticleNextAndPrev(DetailsArticleActivity.this, activiteMere, chargeArticle.getId());
			// une seule fois : revenu plus tard sur cet article, on ne recharge pas les pages voisines
			firstArticle = -1;
			// Index 0 holds the previous article and index 1 the next; either may be null at the
			// ends of the list.
			articlePrev = listePrevNext.get(0);
			articleNext = listePrevNext.get(1);
			if (articleNext != null) {
				// Passing "null" as sens, together with firstArticle now -1, keeps these nested
				// calls from preloading again.
				displayArticle(browser2, articleNext, "null");
			}
			if (articlePrev != null) {
				displayArticle(browser3, articlePrev, "null");
			}
		}

	}

	// touch event for View Flipper
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaching the activity is reported handled, whether or not the detector used
		// it.
		if (gestureDetector.onTouchEvent(event)) {

			return true;
		}
		return true;
	}

	/**
	 * dispatchTouchEvent is overridden to pass every touch event to the
	 * gesture detector after the normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {

		// The normal dispatch runs first so the WebViews still scroll, then the detector sees
		// every event, including those a child consumed.
		super.dispatchTouchEvent(e);
		return gestureDetector.onTouchEvent(e);
	}

	/**
	 * MyGestureDetector class detects horizontal swipes to move between
	 * articles.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Latch so one drag moves at most one article: set after a switch and cleared on the next
		 * touch down.
		 */
		private boolean swipe = false;

		@Override
		public boolean onDown(MotionEvent e) {

			swipe = false;
			return false;
		}

		/**
		 * Detects left to right and right to left swipe
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Any exception while switching articles is swallowed and the scroll is reported
			// unhandled.
			try {

				// Positive when the finger moved left. A forward swipe needs a total move over 20
				// px, this step over 5 px the same way and a vertical step within 10 px; from
				// x=300 to 270 with steps dx=8, dy=2 it goes forward.
				float changeX = e1.getX() - e2.getX();

				Article tmp;

				if (!swipe && changeX > 20.0F && distanceX > 5.0F && distanceY > -10.0F
						&& distanceY < 10.0F && articleNext != null) {
					// right to left swipe
					MainActivity.nbPageViews++;

					// The neighbours of the incoming article give the article after it, which
					// becomes the new next.
					listePrevNext = Utils.loadArticleNextAndPrev(DetailsArticleActivity.this, activiteMere, articleNext.getId());
					tmp = articleNext;
					articleNext = listePrevNext.get(1);

					// Forward rotation goes 1 to 2 to 3 to 1: the new view already holds the
					// article, the view after it loads the new next, and the old view keeps the
					// old current as the new previous.
					if (ecran == 1) {
						ecran = 2;
						currentBrowser = browser2;
						if (listePrevNext.get(1) != null) {
							displayArticle(browser3, articleNext, "next");
						}
					} else if (ecran == 2) {
						ecran = 3;
						currentBrowser = browser3;
						if (listePrevNext.get(1) != null) {
							displayArticle(browser, articleNext, "next");
						}
					} else if (ecran == 3) {
						ecran = 1;
						currentBrowser = browser;
						if (listePrevNext.get(1) != null) {
							displayArticle(browser2, articleNext, "next");
						}
					}
					swipe = true;
					articlePrev = articleCurrent;
					articleCurrent = tmp;
					// Favourite state is reread for each article so the menu label matches it.
					favoris = Utils.isFavoris(DetailsArticleActivity.this, articleCurrent.getId());
					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);
					viewFlipper.showNext();
				} else if (!swipe && changeX < -20.0F && distanceX < -5.0F && distanceY > -10.0F
						&& distanceY < 10.0F && articlePrev != null) {
					// left to right swipe

					listePrevNext = Utils.loadArticleNextAndPrev(DetailsArticleActivity.this, activiteMere, articlePrev.getId());
					tmp = articlePrev;
					articlePrev = listePrevNext.get(0);

					// Backward rotation goes 1 to 3 to 2 to 1: the view before the new one loads
					// the new previous, and the old view keeps the old current as the new next.
					if (ecran == 1) {
						ecran = 3;
						currentBrowser = browser3;
						if (listePrevNext.get(0) != null) {
							displayArticle(browser2, articlePrev, "prev");
						}
					} else if (ecran == 2) {
						ecran = 1;
						currentBrowser = browser;
						if (listePrevNext.get(0) != null) {
							displayArticle(browser3, articlePrev, "prev");
						}
					} else if (ecran == 3) {
						ecran = 2;
						currentBrowser = browser2;
						if (listePrevNext.get(0) != null) {
							displayArticle(browser, articlePrev, "prev");
						}
					}

					swipe = true;
					articleNext = articleCurrent;
					articleCurrent = tmp;
					favoris = Utils.isFavoris(DetailsArticleActivity.this, articleCurrent.getId());
					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);
					viewFlipper.showPrevious();
				}

			} catch (Exception e) {
				// nothing
			}
			// Always returns false, so the scroll is never consumed and the WebView keeps
			// scrolling.
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns to another screen of the app, so stats are not saved on the pause that
		// follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			otherActivity = true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Downloads the banner image from params[0] off the UI thread and makes a tap open params[1]
	 * in a viewer.
	 */
	class AddAbImg extends AsyncTask<String, Void, Drawable> {

		private String urlRedirection = null;

		@Override
		protected Drawable doInBackground(String... params) {

			urlRedirection = params[1];

			Drawable band = null;
			URL urlScreen;
			try {
				urlScreen = new URL(params[0]);
				// On a bad URL or read error band stays null and onPostExecute clears the banner
				// image while still setting the click target.
				InputStream input = (InputStream) urlScreen.getContent();
				band = Drawable.createFromStream(input, "src");
				input.close();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return band;
		}

		protected void onPostExecute(Drawable image) {
			bandeau.setImageDrawable(image);
			bandeau.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlRedirection));
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// les stats ne sont sauvegardees que si l'on ne part pas
		// vers une autre activite de l'appli
		if (!otherActivity) {
			// Stats are saved only when the user leaves the app, not when going to one of its
			// screens.
			Utils.saveStats(DetailsArticleActivity.this, System.currentTimeMillis(), MainActivity.nbPageViews);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from outside the app sends the stats; coming back from one of its screens
		// resets the flag and counts one page view.
		if (!otherActivity) {
			Utils.sendStats(DetailsArticleActivity.this);
		} else {
			otherActivity = false;
			MainActivity.nbPageViews++;
		}

	}

	/*
	 * Tache de telechargement d'une image, lancee via la pool. Une fois
	 * terminee, elle se retire de la pool qui lance la suivante en attente
	 */
	private class DownloadImg extends AsyncTask<ImagesArticle, Void, Void> {
		/**
		 * nomImage starts as the stored file name and ends as the element id; path ends as the
		 * full local path used by fadeIn.
		 */
		String nomImage = "";
		String urlImage = "";
		String path = "";
		private WebView tmpView;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread when the task is started, fixing which page receives this
			// image.
			tmpView = tmpBrowser;
		}

		@Override
		protected Void doInBackground(ImagesArticle... params) {

			urlImage = params[0].getUrlImage();
			nomImage = params[0].getNomImage();

			try {
				// The image is written as JPEG at quality 100 to the app's files under its stored
				// name, and path is rebuilt with Fixes.PATH_FILES so it matches the check in
				// displayArticle.
				Bitmap bitmap = Utils.downloadImage(urlImage);
				try {
					path = nomImage;
					System.out.println("chemin de l'image : " + path);
					// Ecriture de l'image dans la memoire interne
					FileOutputStream fos = openFileOutput(path, Context.MODE_WORLD_READABLE);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					path = Fixes.PATH_FILES + path;
					// fadeIn finds the img element by this second token as its id, the same token
					// used for the src replacement.
					StringTokenizer st = new StringTokenizer(nomImage, "_");
					st.nextToken();
					nomImage = st.nextToken();

					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} catch (FileNotFoundException e) {
					// Erreur dans la création du fichier
					e.printStackTrace();
				}
			} catch (IOException e) {
				// Impossible de télecharger le fichier
				e.printStackTrace();
			} catch (Exception e) {
				// Any other failure, such as a null bitmap, is only logged.
				Log.i("Article", "Erreur lors du telechargement de l'image : " + nomImage);
			}

			return null;

		}

		protected void onPostExecute(Void inutilise) {

			// Remplacement de l'image de chargement par l'image telechargee
			// via la fonction javascript fadeIn de la page

			tabFichiers.add(path);
			// Swaps the loading gif for the local file with a 2000 ms fade on the page captured in
			// onPreExecute.
			tmpView.loadUrl("javascript:fadeIn('" + nomImage + "', '" + path + "', 2000);");

			// Removing this task lets the pool start the next queued download, so it must run for
			// downloads to continue.
			pool.removeAndExecuteNext(this);
		}

	}

	/*
	 * Class qui ajoute ou supprime l'article courant des favoris
	 */
	private class AddFavorisTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Runs off the UI thread; it toggles the stored favourite for the article current when
			// the task runs.
			Utils.addOrDeleteFavoris(DetailsArticleActivity.this, activiteMere, articleCurrent.getId());

			return null;
		}

	}

}
