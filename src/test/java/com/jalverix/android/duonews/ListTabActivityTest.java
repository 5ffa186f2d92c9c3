/*
 * Robolectric tests for the article list tab, run against a local news server through the App
 * helpers. They cover the online list and what it stores, the offline list read from that store,
 * refresh, and the empty offline case. They also test the two adapters and the database helper
 * beneath the tab. Each test starts from App.reset() and a freshly started MainActivity, and
 * ListTabCategoryActivityTest reuses firstTab() and text().
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.jalverix.android.orlm.R;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListTabActivityTest {
	/**
	 * The colour the tests expect on a thumbnail of the first article tab once its image is drawn,
	 * whether it was loaded online or read back from the store.
	 */
	static final int BLUE = Color.parseColor("#1E88E5");

	private MainActivity main;

	@Before
	public void setUp() throws IOException {
		App.reset();
		main = App.start();
	}

	/** Opens the first tab online and waits for its list and its stored thumbnails. */
	static ActivityController<ListTabActivity> firstTab(MainActivity main) {
		ActivityController<ListTabActivity> tab = App.tab(main, "Actualités", ListTabActivity.class);
		App.rows(tab.get(), 4);
		// The 0 in IMAGE0, as in ARTICLE0, matches the numFlux 0 that MainActivityTest expects on
		// this tab's intent, and the count of 4 matches the four articles of this feed.
		App.waitFor(() -> App.count("IMAGE0") == 4);
		return tab;
	}

	/**
	 * getChildAt counts only the rows the ListView has laid out, not adapter items, so position
	 * must be one that is on screen.
	 */
	static String text(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void onlineListsTheFeedAndStoresItWithItsThumbnails() {
		ListTabActivity tab = firstTab(main).get();
		ListView list = tab.getListView();
		assertEquals("Le port rouvre ses quais", text(list, 0, R.id.name));
		assertEquals("La ligne 12 relie la gare au campus dès lundi.", text(list, 1, R.id.desc));
		App.waitFor(() -> App.colour(list.getChildAt(0).findViewById(R.id.icon)) == BLUE);
		assertEquals(4, App.count("ARTICLE0"));
		assertEquals(4, App.count("IMAGES_ART0"));
	}

	@Test
	public void offlineShowsTheStoredListWithItsThumbnails() {
		// Destroying the first tab makes the next App.tab call build a new activity, which after
		// App.offline() has only the store to read from.
		firstTab(main).pause().stop().destroy();
		App.offline();
		// Clearing the server's record here leaves the final request check covering only what the
		// offline tab asks for.
		App.server.reset();

		ListTabActivity tab = App.tab(main, "Actualités", ListTabActivity.class).get();
		ListView list = App.rows(tab, 4);
		assertEquals("Le marché de Noël ouvre", text(list, 2, R.id.name));
		assertEquals(BLUE, App.colour(list.getChildAt(0).findViewById(R.id.icon)));
		assertEquals(tab.getText(R.string.noconnection), ((TextView) tab.findViewById(R.id.mas)).getText().toString());
		assertFalse(App.server.requests().stream().anyMatch(r -> r.startsWith("/api/") || r.startsWith("/img/")));
	}

	@Test
	public void refreshReplacesTheListWithTheChangedFeed() throws IOException {
		ListTabActivity tab = firstTab(main).get();
		// The sport feed, read from the server's own files, replaces this tab's feed, so a refresh
		// should give its two articles in place of the four shown.
		String feed = new String(Files.readAllBytes(Paths.get("stubs/www/api/sport.xml")), StandardCharsets.UTF_8);
		App.server.replace("/api/actualites.xml", feed);

		// Menu item 1 refreshes and item 2 finishes the tab, as the isFinishing check below
		// confirms.
		App.menu(tab, 1);
		ListView list = App.rows(tab, 2);
		App.waitFor(() -> "Victoire du club en coupe".equals(text(list, 0, R.id.name)));
		App.waitFor(() -> App.count("ARTICLE0") == 2);

		App.menu(tab, 2);
		assertTrue(tab.isFinishing());
	}

	@Test
	public void offlineWithAnEmptyStoreSaysSoAndListsNothing() {
		App.offline();
		ListTabActivity tab = App.tab(main, "Actualités", ListTabActivity.class).get();
		App.waitFor(() -> true);
		assertEquals(tab.getText(R.string.noconnection), ((TextView) tab.findViewById(R.id.mas)).getText().toString());
		assertNull(tab.getListAdapter());
		assertFalse(App.server.requests().stream().anyMatch(r -> r.startsWith("/api/")));
	}

	@Test
	public void aThumbnailGoesOnlyToARowStillWaitingForIt() {
		String t2 = "http://blog.newsapp.example/img/t2.png";
		ArrayList<TimeLineEntry> entries = new ArrayList<TimeLineEntry>();
		entries.add(new TimeLineEntry("titre", "chapeau", "chapeau", "", "", "", 7, URI.create(t2)));
		ThumbnailBus bus = new ThumbnailBus();
		SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache = new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, bus);
		ThumbnailAdapter adapter = new ThumbnailAdapter(main, new TimeLineAdapter(main, entries), cache, new int[] { R.id.icon });
		List<String> arrived = new CopyOnWriteArrayList<String>();
		bus.register(message -> arrived.add(message.getUrl()));
		FrameLayout parent = new FrameLayout(main);

		View row = adapter.getView(0, null, parent);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		// Retagging the icon with t3 acts as the row being reused for another entry before t2
		// arrives; when t2 does arrive, the icon must be left alone and keep #DDDDDD.
		icon.setTag("http://blog.newsapp.example/img/t3.png");
		App.waitFor(() -> arrived.contains(t2));
		assertEquals(Color.parseColor("#DDDDDD"), App.colour(icon));

		// Binding the same row to position 0 again finds t2 already in the cache, so the icon now
		// shows t2's colour, #43A047.
		adapter.getView(0, row, parent);
		assertEquals(Color.parseColor("#43A047"), App.colour(icon));
	}

	@Test
	public void theAdRowAndTheArticleRowsKeepTheirOwnLayouts() {
		ArrayList<TimeLineEntry> entries = new ArrayList<TimeLineEntry>();
		entries.add(new TimeLineEntry("Publicité", "", "", "", "", "", 0, null));
		entries.add(new TimeLineEntry("titre", "chapeau", "chapeau", "", "", "", 7, null));
		entries.add(new TimeLineEntry("Publicité", "", "", "", "", "", 0, null));
		TimeLineAdapter adapter = new TimeLineAdapter(main, entries);
		FrameLayout parent = new FrameLayout(main);

		View article = adapter.getView(1, null, parent);
		// An article view passed for reuse at an ad position must still give a row_pub view, and
		// an ad view passed at an article position must give a new view, so neither layout is used
		// for the other.
		View ad = adapter.getView(0, article, parent);
		assertEquals(R.id.row_pub, ad.getId());
		assertEquals(R.id.row_pub, adapter.getView(2, null, parent).getId());
		assertNotSame(ad, adapter.getView(1, ad, parent));
		assertEquals(R.id.row_pub, adapter.getView(0, article, parent).getId());
	}

	@Test
	public void anUpgradeRecreatesEveryTableOfTheStore() {
		MainBase base = new MainBase(main);
		SQLiteDatabase db = base.getWritableDatabase();
		// Going from version 1 to 2 must leave ARTICLE and IMAGES_ART_POP in place and empty,
		// which the two counts of 0 check.
		base.onUpgrade(db, 1, 2);
		db.close();
		assertEquals(0, App.count("ARTICLE"));
		assertEquals(0, App.count("IMAGES_ART_POP"));
	}
}
