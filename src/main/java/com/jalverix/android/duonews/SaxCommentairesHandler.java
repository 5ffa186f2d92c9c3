/*
 * Collects comments while a SAX parser walks a comment feed. startElement resets the buffer and
 * opens a Commentaire at each commentaire tag, and characters appends text. endElement copies the
 * buffered text into auteur, date or contenu, or appends the comment to the list at its closing
 * tag. Text is stored untrimmed.
 */
package com.jalverix.android.duonews;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler qui traite le flux des commentaires d'un article : une balise commentaire par
 * commentaire, avec auteur, date et contenu.
 */
public class SaxCommentairesHandler extends DefaultHandler {
	private static String TAG_COMMENTAIRE = "commentaire";
	private static String TAG_AUTEUR = "auteur";
	private static String TAG_DATE = "date";
	private static String TAG_CONTENU = "contenu";
	private ArrayList<Commentaire> listeCom = new ArrayList<Commentaire>();
	private Commentaire commentaire = null;
	private StringBuilder sb = new StringBuilder();

	public ArrayList<Commentaire> getListeCom() {
		return listeCom;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// A new buffer per element means each field gets only the text of its own element.
		sb = new StringBuilder();
		if (qName.equals(TAG_COMMENTAIRE)) {
			commentaire = new Commentaire();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Elements before the first comment or between comments are ignored, so an auteur or date
		// tag outside a comment is dropped.
		if (commentaire == null) {
			return;
		}
		// A comment joins the list only at its closing tag, and any field whose element was
		// missing stays null.
		if (qName.equals(TAG_COMMENTAIRE)) {
			listeCom.add(commentaire);
			commentaire = null;
		} else if (qName.equals(TAG_AUTEUR)) {
			commentaire.setAuteur(sb.toString());
		} else if (qName.equals(TAG_DATE)) {
			commentaire.setDate(sb.toString());
		} else if (qName.equals(TAG_CONTENU)) {
			commentaire.setContenu(sb.toString());
		}
	}
}
