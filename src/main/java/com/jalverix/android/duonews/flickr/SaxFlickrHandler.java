/*
 * Turns SAX events from a photo feed into a list of FlickrPicture objects, reusing one picture
 * instance as the item under construction. startElement copies the full image URL, type and size
 * from the attributes of the content element, and the thumbnail URL from the thumbnail element.
 * characters collects title and description text, and endElement moves the finished picture into
 * the list when an item element closes. currentTag, set on every start tag, decides where
 * character data goes.
 */
package com.jalverix.android.duonews.flickr;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler implemente la tache de recuperer les informations necessaires et importantes 
 * a aficher une photo.
 */
public class SaxFlickrHandler extends DefaultHandler {
	
	private static final String TAG_NEW = ""; //$NON-NLS-1$
	private static final String TAG_CONTENT = ""; //$NON-NLS-1$
	private static final String TAG_TITLE = ""; //$NON-NLS-1$
	private static final String TAG_THUMB = ""; //$NON-NLS-1$
	private static final String TAG_DESC = ""; //$NON-NLS-1$
	
	private static final String ATT_URL = ""; //$NON-NLS-1$
	private static final String ATT_TYPE = ""; //$NON-NLS-1$
	private static final String ATT_WIDTH = ""; //$NON-NLS-1$
	private static final String ATT_HEIGHT = ""; //$NON-NLS-1$

	/**
	 * Picture being filled; it is replaced by a fresh instance each time an item closes, so each
	 * list entry is a distinct object.
	 */
	private FlickrPicture pic = new FlickrPicture();
	private List<FlickrPicture> listPic = new ArrayList<FlickrPicture>();
	private String currentTag = ""; //$NON-NLS-1$
	private boolean newItem = false;
	/**
	 * Collects description text until the content element ends; it is then copied into the picture
	 * and replaced.
	 */
	private StringBuilder sb = new StringBuilder();
	
	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		if (qName.equalsIgnoreCase(TAG_NEW)) {
			newItem = false;
			listPic.add(pic);
			pic = new FlickrPicture();
		}
		// CONTENT of the photo
		else if (qName.equalsIgnoreCase(TAG_CONTENT)) {
			pic.setPictureDescription(sb.toString());
			sb = new StringBuilder();
		}		
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		if(qName.equalsIgnoreCase(TAG_NEW))
			newItem = true;
		// URL OF THE ORIGINAL PHOTO
		else if(qName.equalsIgnoreCase(TAG_CONTENT)) {
			pic.setPictureUrl(atts.getValue(ATT_URL));
			pic.setPictureType(atts.getValue(ATT_TYPE));
			// Height and width go through Integer.parseInt, so a content element that lacks either
			// attribute throws NumberFormatException and aborts the parse.
			pic.setPictureHeight(atts.getValue(ATT_HEIGHT));
			pic.setPictureWidth(atts.getValue(ATT_WIDTH));
		}
		else if(qName.equalsIgnoreCase(TAG_THUMB)) {
			pic.setPictureUrlThumbnail(atts.getValue(ATT_URL));
		}
		currentTag = qName;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(currentTag.equalsIgnoreCase(TAG_TITLE)) {
			// Appended: a title may come in several chunks.
			String title = pic.getPictureTitle();
			pic.setPictureTitle((title == null ? "" : title) + new String(ch, start, length));
		}
		else if(currentTag.equalsIgnoreCase(TAG_DESC)) {
			sb.append(new String(ch, start, length));
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
