/*
 * Opens the local SQLite database for saved items. It creates an ARTICLE table, one row per
 * article with its text fields and image blob, and an IMAGES_ART table mapping image names to URLs
 * and an article id.
 */
package com.jalverix.android.duonews;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavorisBase extends SQLiteOpenHelper {

	/**
	 * Raising this number makes existing installs run onUpgrade.
	 */
	static final int DATABASE_VERSION = 2;

	/**
	 * Read once when the class loads, so Fixes.initialize must run first; a null name gives an
	 * in-memory database.
	 */
	private static final String DATABASE_NAME = Fixes.nomBaseFavoris;
	
	private static final String CREATE_TABLE_ARTICLE = "CREATE TABLE ARTICLE (" +
															"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
															"id_article INTEGER, " +
    														"titre_article TEXT, " +
    														"chapeau_article TEXT, " +
    														"type_chapeau_article TEXT, " +
    														"contenu_article TEXT, " +
    														"date_article TEXT, " +
    														"auteur_article TEXT, " +
    														"url_article TEXT, " +
    														"short_url_article TEXT, " +
    														"urlImage_article TEXT, " +
    														"image_article BLOB);";
    
    private static final String CREATE_TABLE_IMAGES_ART = "CREATE TABLE IMAGES_ART (" +
    														"nom_image TEXT PRIMARY KEY, " +
    														"url_image TEXT, " +
    														"id_article INTEGER);";
    
    private static final String DROP_SQL = "DROP TABLE IF EXITS ARTICLE";

    public FavorisBase(Context ctxt) {
        super(ctxt, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(CREATE_TABLE_ARTICLE);
    	db.execSQL(CREATE_TABLE_IMAGES_ART);
    }

    /**
     * Any upgrade drops both tables and rebuilds them empty, so all saved rows are lost whatever
     * the versions.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                            int newVersion) {
    	db.execSQL("DROP TABLE ARTICLE;");
    	db.execSQL("DROP TABLE IMAGES_ART;");
    	onCreate(db);
    }
}
