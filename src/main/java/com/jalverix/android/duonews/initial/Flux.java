/*
 * Holds the parsed module configuration as five parallel lists indexed by module, so module 2 is
 * adresses.get(2), longNames.get(2), images.get(2) and type.get(2). Each setter replaces a whole
 * list, so the lists must be set with equal lengths for the indices to line up.
 */
package com.jalverix.android.duonews.initial;

import java.util.ArrayList;

/**
 * Modules du fichier de configuration, en listes paralleles : l'entree i de chaque liste decrit
 * le module i.
 */
public class Flux {
	private ArrayList<String> adresses = new ArrayList<String>();
	private ArrayList<String> shortNames = new ArrayList<String>();
	private ArrayList<String> longNames = new ArrayList<String>();
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * Holds boxed Integer values, so unboxing a null entry throws NullPointerException.
	 */
	private ArrayList<Integer> type = new ArrayList<Integer>();

	public ArrayList<String> getAdresses() {
		return adresses;
	}
	public void setAdresses(ArrayList<String> adresses) {
		this.adresses = adresses;
	}
	public void setShortNames(ArrayList<String> shortNames) {
		this.shortNames = shortNames;
	}
	public ArrayList<String> getLongNames() {
		return longNames;
	}
	public void setLongNames(ArrayList<String> longNames) {
		this.longNames = longNames;
	}
	public ArrayList<String> getImages() {
		return images;
	}
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
	public ArrayList<Integer> getType() {
		return type;
	}
	public void setType(ArrayList<Integer> type) {
		this.type = type;
	}
}
