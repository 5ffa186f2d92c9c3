/*
 * Pairs an image's name in the article content with its download address. Either value stays null
 * if the feed omits its element.
 */
package com.jalverix.android.duonews;

/**
 * Une image du contenu d'un article : son nom dans le contenu et son adresse.
 */
public class ImagesArticle {
	private String nomImage;
	private String urlImage;

	public String getNomImage() {
		return nomImage;
	}
	public void setNomImage(String nomImage) {
		this.nomImage = nomImage;
	}
	public String getUrlImage() {
		return urlImage;
	}
	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}
}
