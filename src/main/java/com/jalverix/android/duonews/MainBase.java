/*
 * Defines the SQLite schema for the news cache as two parallel sets of three tables: articles,
 * downloaded images and article-to-image links, each set also existing with a _POP suffix and the
 * same columns. SQLiteOpenHelper calls onCreate when the database file is first opened and
 * onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
package com.jalverix.android.duonews;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper.
 * 
 * Creates a database with the following tables:
 * ARTICLE, ARTICLE_POP, IMAGE, IMAGE_POP, IMAGES_ART and IMAGES_ART_POP.
 */
public class MainBase extends SQLiteOpenHelper {

	/**
	 * Raising this number makes existing installs run onUpgrade, which deletes every cached row.
	 */
	final static int DATABASE_VERSION = 1;
	private final static String DATABASE_NAME = Fixes.nomBaseNews; 

	/**
	 * id is the row key generated by SQLite; id_article is a separate column with no uniqueness
	 * constraint, so the same article can be stored more than once.
	 */
	private static final String CREATE_TABLE_ARTICLE = 
			("CREATE TABLE ARTICLE (id INTEGER PRIMARY KEY AUTOINCREMENT, id_article INTEGER, titre_article TEXT, " +
					"chapeau_article TEXT, type_chapeau_article TEXT, contenu_article TEXT, date_article TEXT, auteur_article TEXT, " +
					"url_article TEXT, short_url_article TEXT, urlImage_article TEXT);");

	private static final String CREATE_TABLE_ARTICLE_POP = 
			("CREATE TABLE ARTICLE_POP (id INTEGER PRIMARY KEY AUTOINCREMENT, id_article INTEGER, titre_article TEXT, " +
					"chapeau_article TEXT, type_chapeau_article TEXT, contenu_article TEXT, date_article TEXT, auteur_article TEXT, " +
					"url_article TEXT, short_url_article TEXT, urlImage_article TEXT);");


	private static final String CREATE_TABLE_IMAGE = 
			"CREATE TABLE IMAGE (id_image INTEGER PRIMARY KEY AUTOINCREMENT, url_image TEXT, image_article BLOB); ";

	private static final String CREATE_TABLE_IMAGE_POP = 
			"CREATE TABLE IMAGE_POP (id_image INTEGER PRIMARY KEY AUTOINCREMENT, url_image TEXT, image_article BLOB); ";

	/**
	 * nom_image is the primary key, so inserting a second row with the same image name fails with
	 * a constraint error.
	 */
	private static final String CREATE_TABLE_IMAGES_ART =
			"CREATE TABLE IMAGES_ART (nom_image TEXT PRIMARY KEY, url_image TEXT, id_article INTEGER);";

	private static final String CREATE_TABLE_IMAGES_ART_POP =
			"CREATE TABLE IMAGES_ART_POP (nom_image TEXT PRIMARY KEY, url_image TEXT, id_article INTEGER);";

	/**
	 * The trailing space is required because the table name is appended directly.
	 */
	private static final String DROP_SQL = "DROP TABLE IF EXISTS ";
	public MainBase(Context ctxt) {
		super(ctxt, DATABASE_NAME, null, DATABASE_VERSION);
	}



	/**
	 * onCreate the tables previously stated will be created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(CREATE_TABLE_ARTICLE);
		db.execSQL(CREATE_TABLE_IMAGE);
		db.execSQL(CREATE_TABLE_IMAGES_ART);

		db.execSQL(CREATE_TABLE_ARTICLE_POP);
		db.execSQL(CREATE_TABLE_IMAGE_POP);
		db.execSQL(CREATE_TABLE_IMAGES_ART_POP);
	}



	/**
	 * If there are upgrades, drop the six tables and call onCreate to recreate them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets this loop succeed even when some tables were never created.
		for (String table : new String[] { "ARTICLE", "IMAGE", "IMAGES_ART", "ARTICLE_POP", "IMAGE_POP", "IMAGES_ART_POP" })
			db.execSQL(DROP_SQL + table);
		onCreate(db);

	}

}
