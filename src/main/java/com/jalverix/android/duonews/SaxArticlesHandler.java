/*
 * Builds an Articles list while a SAX parser walks the articles feed. startElement resets the text
 * buffer and opens a new Article or image, and characters collects text. endElement stores the
 * text in the matching field or closes the open object. Elements outside an article are ignored.
 * Read getArticles only after parsing ends.
 */
package com.jalverix.android.duonews;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler qui traite le flux des articles : une balise article par article, ses champs
 * nommes par les constantes de Fixes, et une balise image_article par image du contenu.
 */
public class SaxArticlesHandler extends DefaultHandler {
	private static String TAG_ARTICLE = "article";
	private Articles articles = new Articles();
	/**
	 * The article being built; it is null between articles, which endElement uses to ignore any
	 * element outside one.
	 */
	private Article article = null;
	/**
	 * The image being built; it is null outside an image element, so the image name and address
	 * tags are matched only while one is open.
	 */
	private ImagesArticle image = null;
	/**
	 * Texte de l'element en cours, vide au debut de chaque element : un element vide donne "".
	 */
	private StringBuilder sb = new StringBuilder();

	public Articles getArticles() {
		return articles;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// A fresh buffer per element means a parent's text is dropped once a child element starts,
		// so only leaf elements give usable text.
		sb = new StringBuilder();
		if (qName.equals(TAG_ARTICLE)) {
			article = new Article();
		} else if (qName.equals(Fixes.IMAGE_ARTICLE)) {
			image = new ImagesArticle();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String texte = sb.toString();
		// Outside an article every element is ignored, including image elements and the feed's
		// wrapper elements.
		if (article == null) {
			return;
		}
		if (qName.equals(TAG_ARTICLE)) {
			articles.getArticles().add(article);
			article = null;
		} else if (qName.equals(Fixes.IMAGE_ARTICLE)) {
			// Closing an image element appends the open image to the article's list, so images
			// keep their feed order.
			article.getListeImg().add(image);
			image = null;
		} else if (image != null && qName.equals(Fixes.NOM_IMAGE)) {
			image.setNomImage(texte);
		} else if (image != null && qName.equals(Fixes.URL_IMAGE)) {
			image.setUrlImage(texte);
		} else if (qName.equals(Fixes.ID_ARTICLE)) {
			// Trimmed so that whitespace around the number is accepted; non-numeric text throws
			// NumberFormatException, which propagates out of the parse.
			article.setId(Integer.parseInt(texte.trim()));
		} else if (qName.equals(Fixes.TITRE_ARTICLE)) {
			article.setTitre(texte);
		} else if (qName.equals(Fixes.CHAPEAU_ARTICLE)) {
			article.setChapeau(texte);
		} else if (qName.equals(Fixes.TYPE_CHAPEAU_ARTICLE)) {
			article.setTypeChapeau(texte);
		} else if (qName.equals(Fixes.CONTENU_ARTICLE)) {
			article.setContenu(texte);
		} else if (qName.equals(Fixes.DATE_ARTICLE)) {
			article.setDate(texte);
		} else if (qName.equals(Fixes.AUTEUR_ARTICLE)) {
			article.setAuteur(texte);
		} else if (qName.equals(Fixes.URL_ARTICLE)) {
			article.setUrlArticle(texte);
		} else if (qName.equals(Fixes.SHORT_URL_ARTICLE)) {
			article.setShortUrlArticle(texte);
		} else if (qName.equals(Fixes.URLIMAGE_ARTICLE)) {
			article.setUrlImage(texte);
		}
	}
}
