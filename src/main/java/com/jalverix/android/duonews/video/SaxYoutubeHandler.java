package com.jalverix.android.duonews.video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler qui implemente la tache de recuperer
 * les informations importantes d'une video Youtube
 */
public class SaxYoutubeHandler extends DefaultHandler {
	
	private static String TAG_ID = "id";
	private static String TAG_TITLE = "title";
	private static String TAG_PUBLISHED = "published";
	private static String TAG_CONTENT = "media:description";
	private static String TAG_LINK = "link";
	private static String TAG_DURATION = "yt:duration";
	private static String TAG_THUMBNAIL = "media:thumbnail";
	private static String TAG_URL = "media:content";
	private static String TAG_VIEWS = "yt:statistics";
	private static String TAG_NEW = "entry";
	private static String TAG_RATING = "gd:rating";
	private static String ATTR_DURATION = "seconds";
	private static String ATTR_NOTE = "average";
	private static String ATTR_VIEWS = "viewCount";
	private static String ATTR_TOTAL_VOTES = "numRaters";
	private static String ATTR_URL = "url";
	private static String ATTR_FORMAT = "yt:format";
	private static String ATTR_URL_LINK = "href";
	private static String ATTR_TYPE_LINK = "rel";
	private static String ATTR_HEIGHT_THUMB = "height";
	/**
	 * Each handler has its own list, so every parse starts empty; getList returns that list itself.
	 */
	private List<YoutubeVideo> listOfVideos = new ArrayList<YoutubeVideo>();
	private YoutubeVideo video = new YoutubeVideo();
	private String currentTag = "";
	/**
	 * True from an entry start to its end; id, link and media tags outside an entry are ignored.
	 */
	private boolean entryTag = false;
	private StringBuilder sb = new StringBuilder();
	
	/**
	 * Retourne la liste des videos
	 */
	public List<YoutubeVideo> getList() {
		return listOfVideos;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if(currentTag.equalsIgnoreCase(TAG_PUBLISHED)) {
			// Converted as each chunk arrives; a date split over two calls would be converted from
			// a partial string.
			video.setPublished(howMuchTime(new String(ch, start, length)));
		} else if(currentTag.equalsIgnoreCase(TAG_TITLE)) {
			// Title and description are appended because they may arrive in several chunks, and
			// are flushed at element end.
			sb.append(new String(ch, start, length));
		} else if(currentTag.equalsIgnoreCase(TAG_CONTENT)) {
			sb.append(new String(ch, start, length));
		} else if(entryTag && currentTag.equalsIgnoreCase(TAG_ID)) {
			// setId keeps only the last path segment of the text.
			video.setId(new String(ch, start, length));
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Text between a closing tag and the next tag (indentation) belongs to no element.
		currentTag = "";
		if(qName.equalsIgnoreCase(TAG_NEW)) {
			entryTag = false;
			// Add first, then replace, so the stored video is not overwritten by the next entry.
			listOfVideos.add(video);
			video = new YoutubeVideo();
		} else if(qName.equalsIgnoreCase(TAG_TITLE)) {
			video.setTitle(sb.toString());
			sb = new StringBuilder();
		} else if(qName.equalsIgnoreCase(TAG_CONTENT)) {
			video.setContent(sb.toString());
			sb = new StringBuilder();
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Cleared at element end, so text after a closing tag is counted for no tag.
		currentTag = qName;
		if(currentTag.equalsIgnoreCase(TAG_NEW)) {
			entryTag = true;
		}
		// A link without rel or a media:content without yt:format gives null and equalsIgnoreCase
		// throws. media:content is matched case-sensitively, the other tags are not.
		if(entryTag) {
			// Check the tags that we need
			if(currentTag.equalsIgnoreCase(TAG_LINK) && attributes.getValue(ATTR_TYPE_LINK).equalsIgnoreCase("alternate")) { 
				// If the tag is the link tag, we need to retrieve the web URL
				video.setLink(attributes.getValue(ATTR_URL_LINK));
			// Else, check if the current tag is TAG_URL with format 1
			} else if(currentTag.equals(TAG_URL) && attributes.getValue(ATTR_FORMAT).equalsIgnoreCase("1")) {
				// If the tag is the URL tag, we need to retrieve the real URL for the video
				video.setURLVideo(attributes.getValue(ATTR_URL));
			// If the tag is the thumbnail, we retrieve the thumbnail
			} else if (currentTag.equalsIgnoreCase(TAG_THUMBNAIL)) {
				video.setURLThumbnail(attributes.getValue(ATTR_URL));
			// We retrieve the duration of the video
			} else if (currentTag.equalsIgnoreCase(TAG_DURATION)) {
				video.setDuration(formatTime(attributes.getValue(ATTR_DURATION)));
			// We retrieve the number of vote and the average of the votes of the video
			} else if (currentTag.equalsIgnoreCase(TAG_RATING)) {
				video.setNote(attributes.getValue(ATTR_NOTE));
				video.setTotalVotes(attributes.getValue(ATTR_TOTAL_VOTES));
			// We retrieve the total views of the video
			} else if (currentTag.equalsIgnoreCase(TAG_VIEWS)) {
				video.setTotalViews(attributes.getValue(ATTR_VIEWS));
			}
		}
	}
	
	/**
	 * Retourne la durée de la video dans un format convenable pour le lecteur
	 * @param sec
	 * @return String
	 */
	public String formatTime(String sec){
		// Example: 3725 gives "1hrs 2min 5sec", 59 gives "59sec", 0 gives "0sec". A null or
		// non-numeric value throws NumberFormatException.
		int time = Integer.parseInt(sec);
		// Under an hour time/60 equals (time%3600)/60, so both branches give the same minutes.
		int hrs = time/3600, 
		    min = hrs == 0 ? time/60 : ((time%3600)/60),
		    sec_ = hrs == 0 ? ((time%60)) : (time%3600)%60;
		String returnTime = "";
		if(hrs!=0)
			returnTime += hrs+"hrs ";
		if(min!=0)
			returnTime += min+"min ";
		returnTime += sec_+"sec";
		return returnTime;
	}
	
	/**
	 * Retourne depuis quand la video a ete publiee
	 */
	public String howMuchTime(String published) {
		// Splits "yyyy-MM-ddTHH:mm:ss.fraction" on T and on the dot; only the date and time tokens
		// are used, and the fraction and zone suffix are dropped.
		StringTokenizer st = new StringTokenizer(published, "T.");
		// Returned when the age is under one hour, or when any exception occurs, for example a
		// missing token.
		String time  = "r\u00E9cemment";		
		try {
			String newDate = st.nextToken() + " " + st.nextToken();
			// Parsed in the device default time zone, since the zone suffix was dropped.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Calendar c = Calendar.getInstance();
			try {
				Date dt = sdf.parse(newDate);
				// On ParseException the calendar stays at the current time, so the age is about 0
				// and "récemment" is returned.
				c.setTime(dt);
			} catch (ParseException e) {
				System.err.println("There's an error in the Date!");
			}
			long t = System.currentTimeMillis()-c.getTimeInMillis();
			long y, M, w, d, h;
			// Largest unit first: 31556926000 ms is about 365.24 days, 2629743833 about 30.44
			// days, then week, day and hour. Example: 10 days gives "Il y a 1 semaine". A future
			// date gives a negative age and keeps "récemment".
			if(0<(y = t/31556926000L))
				time = "Il y a "+y+" an"+(1<y?"s":"");
			else if(0<(M = t/2629743833L))
				time = "Il y a "+M+" mois";
			else if(0<(w = t/604800000L))
				time = "Il y a "+w+" semaine"+(1<w?"s":"");
			else if(0<(d = t/86400000L))
				time = "Il y a "+d+" jour"+(1<d?"s":"");
			else if(0<(h = t/3600000L)) {
				time = "Il y a "+h+" heure"+(1<h?"s":"");
			}
		} catch(Exception e){
		}
		return time;
	}
}
