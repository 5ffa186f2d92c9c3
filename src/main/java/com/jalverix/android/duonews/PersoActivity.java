package com.jalverix.android.duonews;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Activity holding the personalized page.
 */
public class PersoActivity extends Activity {
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//The activity is a WebView with the customizable HTML page. See on assets/page_perso.html .
		WebView pagePerso = new WebView(this);
		// The WebView fills the screen and is the whole content view; no layout resource is used.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		pagePerso.setLayoutParams(lp);
		setContentView(pagePerso);
		pagePerso.loadUrl("file:///android_asset/page_perso.html");
	}

}
