package com.jalverix.android.duonews;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalverix.android.duonews.initial.Flux;
import com.jalverix.android.duonews.initial.HelperCreateTab;
import com.jalverix.android.duonews.initial.SaxFluxHandler;
import com.jalverix.android.orlm.R;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Main activity. Displays one tab per stream reading the config file.
 */
public class MainActivity extends TabActivity {		
	/**
	 * These statics are shared by every activity of the app. nbPageViews grows on tab changes,
	 * list clicks and restarts.
	 */
	public static int nbPageViews = 0;
	public static long startTimeSession = 0;
	public static boolean nextActivity = false;
	public static boolean onSpecifiedCategory = false;
	public static String urlBandeauListe = null;
	public static String urlBandeauArticle = null;
	public static String urlClic = null;
	public static String urlClicArticle = null;

	private boolean more = false, modSaved = false, modArticle = false, modVideo = false;
	private TabHost mTabHost; 
	private TabHost.TabSpec tabSpec;
	private Flux flux;
	private String[] moreListOfNames;
	private String[] moreListOfURLs;
	private ArrayList<HelperCreateTab> listTabs = new ArrayList<HelperCreateTab>();

	/**
	 * Finds the TabHost of the layout and sets it up.
	 */
	private void setupTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
	}

	/**
	 * Called when the activity is first created. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and setFeatureInt must be
		// called after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);

		// Retrieve values passed from the creation Activity
		Bundle bundleMere = getIntent().getExtras();
		// getExtras() is null when the launching intent carries no extras, so this activity must
		// be started with them. Each string may still be null on its own.
		urlBandeauListe = bundleMere.getString("bandeau");
		urlBandeauArticle = bundleMere.getString("bandeauArticle");
		urlClic = bundleMere.getString("urlClic");
		urlClicArticle = bundleMere.getString("urlClicArticle");
		
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		setupTabHost(); 
		mTabHost.getTabWidget().setDividerDrawable(R.drawable.sep_android);

		// This runs before HowMuchModules, which writes Fixes.CONFIG_SAVED_ENABLED.
		Fixes.initialize();
		
		
		// Tabs must exist before setCurrentTab and before the touch listeners below are attached
		// to their indicator views.
		HowMuchModules();
		
		mTabHost.setCurrentTab(0);

		// Track every tab change to save statistics
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				MainActivity.nbPageViews++;
			}
		});

		// If the tab has been changed onSpecifiedCategory and the tab pressed is the current one
		// then go from onSpecifiedCategory mode to not-onSpecifiedCategory mode.
		for (int i=0;i<mTabHost.getTabWidget().getChildCount();i++) 
		{
			// When onSpecifiedCategory is true, the current tab's activity is cast to
			// ListTabCategoryActivity. That flag must only be true while that tab is shown.
			mTabHost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {	
				@Override
				public boolean onTouch(View tabView, MotionEvent event) {
					// Only the release of a tap on the tab that is already selected leaves
					// category mode.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if ((mTabHost.getCurrentTabTag().equalsIgnoreCase((String)tabView.getTag())) && onSpecifiedCategory) {
						onSpecifiedCategory = false;
						ListTabCategoryActivity act = (ListTabCategoryActivity) getCurrentActivity();
						nbPageViews++;
						act.executeBack();
						}
					}
					// Returning false leaves the event unconsumed, so the TabHost still handles
					// the tap normally.
					return false;
				}
			});
		}
	}

	/**
	 * Setup the tab creation:
	 * - view : not used, the tab view is created in the createTabView method
	 * - tag : A String with the tab name
	 * - intent : The activity which the tab will display. 
	 * - nameIc : A name for the icon in the tab. The nameIc should exist as a drawable resource.
	 * */
	private void setupTab(final View view, final String tag, Intent intent, String nameIc) {
		// The view argument is ignored.
		View tabview = createTabView(mTabHost.getContext(), tag, nameIc);
		// The tag is both the tab title and the tab id, and it is compared with the indicator's
		// tag in the touch listener.
		TabHost.TabSpec spec =  mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);
		mTabHost.addTab(spec);
	}//end setupTab

	/**
	 * Creates the View holding each triplet view text icon for the tabs.
	 */
	private static View createTabView(final Context context, final String text, String nameIc) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		
		//Add information to the tab view to know on which tab it is.
		//Information added is the name of the tab
		RelativeLayout tabsLayout = (RelativeLayout) view.findViewById(R.id.tabsLayout);
		// The touch listener compares tabView.getTag() with the current tab tag, so this tag must
		// sit on the view used as the indicator.
		tabsLayout.setTag(text);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		// getIdentifier returns 0 when no drawable is named nameIc.
		int resId = context.getResources().getIdentifier(nameIc, "drawable", context.getPackageName());
		ImageView iv = (ImageView) view.findViewById(R.id.tabsicon);
		iv.setImageResource(resId);
		return view;
	}//end createTabView


	/** 
	 * This method reads the config_flux raw resource and creates
	 * tabs with the names found in the config_flux.
	 * The config_flux let us know the number of tabs to create
	 * The names of the created tabs are the name of each category.
	 * 
	 * When a video module exists a "Favoris" tab is added, and when there are more
	 * than 5 modules the modules from index 3 on go into a "plus" tab.
	 */
	private void HowMuchModules() {
		try {
			InputStream in = getResources().openRawResource(R.raw.config_flux);
			flux = parse(new InputSource(in));
			in.close();

			//Test if we have more than 5 modules, in that case we add a "plus" tab to 
			//show the other non-visible modules which start from 3 to n (with n from config). 
			if(flux.getLongNames().size() > 5) {
				more = true;
				moreListOfNames = new String[flux.getLongNames().size()-3];
				moreListOfURLs = new String[flux.getLongNames().size()-3];
			}
			int j = 0;
			for (int i = 0; i < flux.getLongNames().size(); i++) {
				//Create another intent with the other modules
				if ((i >=3) && more) {
					moreListOfNames[j] = flux.getLongNames().get(i);
					moreListOfURLs[j] = flux.getAdresses().get(i);
					j++;
				} else if (flux.getType().get(i) == 1) { //normal module
					modArticle = true;
					Intent intent = new Intent(this, ListTabActivity.class);
					intent.putExtra("valeur", flux.getLongNames().get(i));
					// The table index and numFlux are both the module's position i in the config.
					Utils.createTables(this, i);
					intent.putExtra("address", flux.getAdresses().get(i));
					intent.putExtra("type", flux.getType().get(i));
					intent.putExtra("numFlux", i);
					listTabs.add(new HelperCreateTab(intent, flux.getLongNames().get(i), flux.getImages().get(i)));
				} else if (flux.getType().get(i) == 2 && modArticle) { //saved module
					modSaved = true;
					Fixes.CONFIG_SAVED_ENABLED = true;
					Intent intent = new Intent(this, ListTabSavedActivity.class);
					intent.putExtra("valeur", flux.getLongNames().get(i));
					intent.putExtra("type", flux.getType().get(i));
					intent.putExtra("numFlux", i);
					listTabs.add(new HelperCreateTab(intent, flux.getLongNames().get(i), flux.getImages().get(i)));	
				} else if (flux.getType().get(i) == 3) { //customizable page
					Intent intent = new Intent(this, PersoActivity.class);
					listTabs.add(new HelperCreateTab(intent, flux.getLongNames().get(i), flux.getImages().get(i)));
				} else if (flux.getType().get(i) == 4) {
					modVideo = true;
					Intent intent = new Intent(this, YoutubeActivity.class);
					intent.putExtra("address", flux.getAdresses().get(i));
					intent.putExtra("type", flux.getType().get(i));
					intent.putExtra("numFlux", i);
					Utils.createTableVideo(this, i);
					listTabs.add(new HelperCreateTab(intent, flux.getLongNames().get(i), flux.getImages().get(i)));
				}
			}
			
			// numFlux is the number of config entries, one past the last module index; for
			// example, with 4 entries it is 4.
			if(modVideo) {
				Fixes.CONFIG_SAVED_ENABLED = true;
				Intent intent = new Intent(this, YoutubeSavedActivity.class);
				intent.putExtra("valeur", "Vid\ufffdos Favorites");
				intent.putExtra("type", 2);
				intent.putExtra("numFlux", flux.getLongNames().size());
				listTabs.add(new HelperCreateTab(intent, "Favoris", "star"));
			}
			
			// The "plus" tab is always added last, after the video favorites tab.
			if (more) {
				Intent intent = new Intent(this, ListTabCategoryActivity.class);
				intent.putExtra("tabName", moreListOfNames);
				intent.putExtra("tabURL", moreListOfURLs);
				listTabs.add(new HelperCreateTab(intent, "plus", "more_dots"));
			}
			
			//Create the tabs with the list of HelperCreateTab
			for(HelperCreateTab hct : listTabs) {
				setupTab(new TextView(this), hct.getTitle(), hct.getIntent(), hct.getNameOfIcon());
			}
		} catch (Exception e) {
			// Any exception stops tab creation, and only the tabs added so far remain. If parse
			// returned null, the first flux call throws here and no tab is added.
			e.printStackTrace();
		}
	}

	/**
	 * Parse the xml file using the Flux Sax in order to have a Flux object.
	 */
	public static Flux parse(InputSource in) {
		// This returns null when parsing fails. Errors are printed and not rethrown.
		Flux result = null;
		try {
			//Get a SAXParser from the SAXPArserFactory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// SaxFluxHandler reads localName, which only a namespace-aware parser fills in
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			//Get the XMLReader of the SAXParser we created
			XMLReader xr = sp.getXMLReader();
			//Create a new ContentHandler and apply it to the XML-Reader
			SaxFluxHandler myHandler = new SaxFluxHandler();
			xr.setContentHandler(myHandler);

			//Parse the xml-data from the given input source
			xr.parse(in);
			result = myHandler.getFlux();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * On Pause save the stats unless another activity of the application
	 * is being opened.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Stats are saved only when leaving the app, not when opening another of its activities.
		if(!nextActivity) {
			Utils.saveStats(this, System.currentTimeMillis(), nbPageViews);
		}
	}

	
	/**
	 * On Restart send the stats if no other activity of the application was opened,
	 * otherwise reset nextActivity and count a page view.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// A restart without nextActivity means the user came back from outside the app. Otherwise
		// the flag is reset and the return counts as a page view.
		if(!nextActivity) {
			Utils.sendStats(this);
		}
		else {
			nextActivity = false;
			nbPageViews ++;
		}		
	}
}
