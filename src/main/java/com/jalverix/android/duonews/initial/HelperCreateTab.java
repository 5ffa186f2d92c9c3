/*
 * Describes one tab to create: the intent that starts its activity, its title and the name of its
 * icon's drawable resource. All three are given to the constructor and only read afterwards.
 */
package com.jalverix.android.duonews.initial;

import android.content.Intent;

/**
 * Un onglet a creer : l'activite qu'il affiche, son titre et le nom du drawable de son icone.
 */
public class HelperCreateTab {
	private Intent intent;
	private String title;
	private String nameOfIcon;

	public HelperCreateTab(Intent intent, String title, String nameOfIcon) {
		this.intent = intent;
		this.title = title;
		this.nameOfIcon = nameOfIcon;
	}

	public Intent getIntent() {
		return intent;
	}
	public String getTitle() {
		return title;
	}
	public String getNameOfIcon() {
		return nameOfIcon;
	}
}
