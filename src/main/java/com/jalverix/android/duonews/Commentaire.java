/*
 * Holds one comment's author, date and text as the raw strings SaxCommentairesHandler reads from
 * its elements; CommentaireActivity maps them onto the auteur_com, date_com and contenu_com views
 * of a row.
 */
package com.jalverix.android.duonews;

/**
 * Modele d'un commentaire d'article.
 */
public class Commentaire {
	private String auteur;
	private String date;
	private String contenu;

	public String getAuteur() {
		return auteur;
	}
	public void setAuteur(String auteur) {
		this.auteur = auteur;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getContenu() {
		return contenu;
	}
	public void setContenu(String contenu) {
		this.contenu = contenu;
	}
}
