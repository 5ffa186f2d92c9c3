/*
 * Default sections, paired by index: index 0 pairs "Sport" with Fixes.URL_API + "sport.xml".
 * Adding a section means adding to both arrays at the same position.
 */
package com.jalverix.android.duonews;

/**
 * Rubriques qu'affiche ListTabCategoryActivity quand on ne lui en passe pas : leurs noms et les
 * adresses de leurs flux, aux memes indices.
 */
public class Constantes {
	public static String[] tabNameOfRubrique = { "Sport", "Culture" };
	public static String[] tabCategoryOfRubrique = { Fixes.URL_API + "sport.xml", Fixes.URL_API + "culture.xml" };
}
