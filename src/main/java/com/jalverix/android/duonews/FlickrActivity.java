/*
 * Bare activity that passes creation to the base class and sets no layout.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.os.Bundle;

public class FlickrActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
