package com.jalverix.android.duonews.initial;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler qui traite le fichier XML du Flux
 */
public class SaxFluxHandler extends DefaultHandler{
	private static String TAG_FLUX= "FLUX";
	private static String TAG_SHORTNAME= "SHORTNAME";
	private static String TAG_NAME= "NAME";
	private static String TAG_ADRESSE= "ADRESSE";
	private static String TAG_IMAGE= "IMAGE";
	private Flux flux;
	/**
	 * Parallel lists, one entry per element: the chunks of one element's text (around an entity,
	 * say) are joined into its entry.
	 */
	private ArrayList<String> adresses = new ArrayList<String>();
	private ArrayList<String> shortNames = new ArrayList<String>();
	private ArrayList<String> longNames = new ArrayList<String>();
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<Integer> listeType = new ArrayList<Integer>();
	private int type = 0;
	private String typeBalise = "indefinie";
	/** True once the current element has its entry, so that further chunks join it. */
	private boolean suite = false;
	
	
	public Flux getFlux(){
		return flux;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// A new Flux for each document.
		flux = new Flux();
	}
	
	@Override
	public void endDocument() throws SAXException {
		typeBalise = "indefinie";
		// Lists are handed over only if at least one NAME was read; otherwise the Flux keeps its
		// own defaults.
		if(longNames.size()>0) {
			flux.setAdresses(adresses);
			flux.setLongNames(longNames);
			flux.setShortNames(shortNames);
			flux.setImages(images);
			flux.setType(listeType);
		}
		// The lists are not cleared, so a second parse with the same handler appends to them.
		type = 0;
	}
	
	@Override
	public void startElement(String nameSpaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_FLUX)) {	
			// A missing or non-numeric type attribute throws NumberFormatException.
			type = Integer.parseInt(atts.getValue("type"));
			// On a besoin des types
			this.listeType.add(Integer.parseInt(atts.getValue("type")));
		} else if (localName.equalsIgnoreCase(TAG_SHORTNAME)) {
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_NAME)) {
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_ADRESSE)) {
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_IMAGE)) {
			typeBalise = localName;
		} 
	}
	
	@Override
	public void characters(char[] ch, int start, int end)
	throws SAXException {
		// The third argument is a character count, as in SAX, not an end index.
		if(typeBalise.equalsIgnoreCase(TAG_SHORTNAME)) {
			ajoute(shortNames, new String(ch,start,end));
		} else if(typeBalise.equalsIgnoreCase(TAG_NAME)) {
			ajoute(longNames, new String(ch,start,end));
		} else if(typeBalise.equalsIgnoreCase(TAG_ADRESSE)) {
			if(new String(ch,start,end)=="")
				adresses.add(null);
			else 
				ajoute(adresses, new String(ch,start,end));
		} else if(typeBalise.equalsIgnoreCase(TAG_IMAGE)) {
			ajoute(images, new String(ch,start,end));
		} 
	}
	
	/**
	 * Adds the element's text to the list, or joins it to the entry the element already has.
	 */
	private void ajoute(ArrayList<String> liste, String texte) {
		if(suite)
			liste.set(liste.size()-1, liste.get(liste.size()-1) + texte);
		else
			liste.add(texte);
		suite = true;
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// Reset so whitespace between elements is not recorded as a value, and the next element
		// gets an entry of its own.
		typeBalise = "indefinie";
		suite = false;
	}
}
