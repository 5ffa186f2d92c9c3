/*
 * Wraps the list of parsed articles. SaxArticlesHandler appends to the list returned by
 * getArticles, which is the field itself and is never null.
 */
package com.jalverix.android.duonews;

import java.util.ArrayList;

/**
 * Les articles d'un flux, dans l'ordre du flux.
 */
public class Articles {
	private ArrayList<Article> articles = new ArrayList<Article>();

	public ArrayList<Article> getArticles() {
		return articles;
	}
}
