/*
 * Holds one timeline item as public fields that TimeLineAdapter and TimeLineEntryWrapper read
 * directly: title, lead text and its type, body, date string, author, id, thumbnail URI and an
 * optional bitmap. The two constructors differ only in the bitmap. The first leaves it null, so
 * the wrapper falls back to tagging the URI or showing a placeholder drawable.
 */
package com.jalverix.android.duonews;

import android.graphics.Bitmap;

import java.net.URI;

public class TimeLineEntry {
	public String titreArticle="", chapeauArticle="", typeChapeauArticle="",contenuArticle="";
	public String dateArticle="";//Date
	public String auteurArticle="";
	/**
	 * An id of 0 marks the entry that gets its own row layout and thumbnail rules; any other id is
	 * an article.
	 */
	public int idArticle=0;
	public URI profileImageUrl=null;
	public Bitmap image=null;// image
	
  	public TimeLineEntry(String titreArticle, String chapeauArticle, String typeChapeauArticle, String contenuArticle, String dateArticle, String auteurArticle, int idArticle, URI profileImageUrl) {
  		this.titreArticle=titreArticle;
  		this.chapeauArticle=chapeauArticle;
  		this.typeChapeauArticle=typeChapeauArticle;
  		this.dateArticle=dateArticle;
  		this.auteurArticle=auteurArticle;
  		this.profileImageUrl=profileImageUrl;
  		this.contenuArticle=contenuArticle;
  		this.idArticle=idArticle;
  		this.image=null;
  	}
  	
  	public TimeLineEntry(String titreArticle, String chapeauArticle, String typeChapeauArticle, String contenuArticle, String dateArticle, String auteurArticle, int idArticle, URI profileImageUrl, Bitmap bitmap) {
  		this.titreArticle=titreArticle;
  		this.chapeauArticle=chapeauArticle;
  		this.typeChapeauArticle=typeChapeauArticle;
  		this.dateArticle=dateArticle;
  		this.auteurArticle=auteurArticle;
  		this.profileImageUrl=profileImageUrl;
  		this.contenuArticle=contenuArticle;
  		this.idArticle=idArticle;
  		this.image=bitmap;
  	}

}
