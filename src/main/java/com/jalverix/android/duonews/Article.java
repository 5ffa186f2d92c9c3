/*
 * Holds one parsed feed article as plain fields. SaxArticlesHandler creates an instance when an
 * article element opens, fills each field from the text of the matching child element and appends
 * images to the list returned by getListeImg. Every string field stays null and id stays 0 until
 * its element is seen.
 */
package com.jalverix.android.duonews;

import java.util.ArrayList;

/**
 * Modele d'un article du flux.
 */
public class Article {
	/**
	 * Set from the trimmed text of the id element, so it stays 0 when the feed gives no id.
	 */
	private int id;
	private String titre;
	private String chapeau;
	private String typeChapeau;
	private String contenu;
	private String date;
	private String auteur;
	private String urlArticle;
	private String shortUrlArticle;
	private String urlImage;
	/**
	 * Created with the object and never replaced, so getListeImg never returns null, and callers
	 * add to this very list rather than to a copy.
	 */
	private ArrayList<ImagesArticle> listeImg = new ArrayList<ImagesArticle>();

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitre() {
		return titre;
	}
	public void setTitre(String titre) {
		this.titre = titre;
	}
	public String getChapeau() {
		return chapeau;
	}
	public void setChapeau(String chapeau) {
		this.chapeau = chapeau;
	}
	public String getTypeChapeau() {
		return typeChapeau;
	}
	public void setTypeChapeau(String typeChapeau) {
		this.typeChapeau = typeChapeau;
	}
	public String getContenu() {
		return contenu;
	}
	public void setContenu(String contenu) {
		this.contenu = contenu;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getAuteur() {
		return auteur;
	}
	public void setAuteur(String auteur) {
		this.auteur = auteur;
	}
	public String getUrlArticle() {
		return urlArticle;
	}
	public void setUrlArticle(String urlArticle) {
		this.urlArticle = urlArticle;
	}
	public String getShortUrlArticle() {
		return shortUrlArticle;
	}
	public void setShortUrlArticle(String shortUrlArticle) {
		this.shortUrlArticle = shortUrlArticle;
	}
	public String getUrlImage() {
		return urlImage;
	}
	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}
	/**
	 * Images du contenu, dans l'ordre du flux ; vide quand l'article n'en a pas.
	 */
	public ArrayList<ImagesArticle> getListeImg() {
		return listeImg;
	}
}
