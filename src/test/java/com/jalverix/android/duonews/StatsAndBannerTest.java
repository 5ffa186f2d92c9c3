/*
 * Robolectric tests of MainActivity's usage statistics and of the promotion banners. Statistics go
 * out as a request carrying preaction=stat_appli_android when a session that was left restarts,
 * but not when a screen of the app is opened and closed. Banners come from the banner feed, open
 * their link on click and stay hidden without that feed.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.jalverix.android.orlm.R;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StatsAndBannerTest {

	@Before
	public void setUp() throws IOException {
		App.reset();
	}

	private static boolean statsSent() {
		return App.server.requests().stream().anyMatch(r -> r.contains("preaction=stat_appli_android"));
	}

	@Test
	public void aSessionLeftAndRestartedSendsItsPageViews() throws InterruptedException {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ActivityController<MainActivity> app = App.launch();
		TabHost host = (TabHost) app.get().findViewById(android.R.id.tabhost);
		host.setCurrentTab(1);
		host.setCurrentTab(2);
		// saveStats counts whole seconds of the device's clock
		Thread.sleep(1100);
		app.pause().stop();
		// Leaving sends nothing; the statistics go out on restart, as the last request the server
		// received.
		assertFalse(statsSent());

		app.restart();
		List<String> requests = App.server.requests();
		String stats = requests.get(requests.size() - 1);
		assertTrue(stats, stats.contains("version_app=1.0"));
		// page_views=3 is expected after a launch followed by two tab switches.
		assertTrue(stats, stats.contains("page_views=3"));
		assertTrue(stats, stats.matches(".*session_time=[1-9][0-9]*&.*"));
	}

	@Test
	public void openingOneOfItsScreensSavesNothingAndCountsAPageViewOnReturn() {
		ActivityController<MainActivity> app = App.launch();
		ListTabActivity tab = App.tab(app.get(), "Actualités", ListTabActivity.class).get();
		App.tap(App.rows(tab, 4), 0);
		app.pause().stop();
		// Opening a screen of the app counts as staying, so stop saves no timeSession. On restart
		// the count grows by exactly one, for example from 3 to 4, nextActivity is cleared and no
		// statistics are sent.
		assertFalse(app.get().getSharedPreferences("PreferencesJalveRix", 0).contains("timeSession"));

		int views = MainActivity.nbPageViews;
		app.restart();
		assertEquals(views + 1, MainActivity.nbPageViews);
		assertFalse(MainActivity.nextActivity);
		assertFalse(statsSent());
	}

	@Test
	public void theBannerShowsAndOpensItsLinks() {
		MainActivity main = App.start();
		ListTabActivity tab = App.tab(main, "Actualités", ListTabActivity.class).get();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.linear_admob).getVisibility());
		ImageView banner = (ImageView) tab.findViewById(R.id.img_pub);
		// The list banner and the article banner load different images and open different links,
		// which are told apart here by colour and address.
		App.waitFor(() -> App.colour(banner) == Color.parseColor("#D81B60"));
		banner.performClick();
		assertEquals("http://blog.newsapp.example/promo/liste", shadowOf(tab).getNextStartedActivity().getDataString());

		App.tap(App.rows(tab, 4), 0);
		DetailsArticleActivity page = App.next(tab, DetailsArticleActivity.class).get();
		ImageView bannerArticle = (ImageView) page.findViewById(R.id.img_ad);
		App.waitFor(() -> App.colour(bannerArticle) == Color.parseColor("#3949AB"));
		bannerArticle.performClick();
		assertEquals("http://blog.newsapp.example/promo/article", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutTheBannerFeedNoBannerShows() {
		// With the banner feed given as null, MainActivity has no list banner address, and the tab
		// never asks the server for anything under /pub/.
		App.server.replace("/apps/feed/pub/android.xml", null);
		MainActivity main = App.start();
		assertNull(MainActivity.urlBandeauListe);
		ListTabActivity tab = App.tab(main, "Actualités", ListTabActivity.class).get();
		App.rows(tab, 4);
		assertEquals(View.GONE, tab.findViewById(R.id.linear_admob).getVisibility());
		assertFalse(App.server.requests().stream().anyMatch(r -> r.startsWith("/pub/")));
	}
}
