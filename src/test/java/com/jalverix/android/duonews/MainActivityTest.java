/*
 * Robolectric tests of how MainActivity turns the module configuration into its tabs: the title,
 * activity and intent extras of each of the five tabs. They also check how MainActivity.parse
 * handles an address that holds an XML entity.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.jalverix.android.duonews.initial.Flux;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.xml.sax.InputSource;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws IOException {
		App.reset();
	}

	@Test
	public void welcomeOpensOneTabPerModuleThenFavorisAndPlus() {
		MainActivity main = App.start();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		String[] titles = { "Actualités", "Vidéos", "Mes articles", "Favoris", "plus" };
		Class<?>[] screens = { ListTabActivity.class, YoutubeActivity.class, ListTabSavedActivity.class, YoutubeSavedActivity.class, ListTabCategoryActivity.class };
		for (int i = 0; i < titles.length; i++) {
			host.setCurrentTab(i);
			assertEquals(titles[i], shadowOf(host).getCurrentTabSpec().getTag());
			assertEquals(screens[i].getName(), App.tabIntent(main, titles[i]).getComponent().getClassName());
		}

		Intent articles = App.tabIntent(main, "Actualités");
		// numFlux is the suffix of the tables a tab uses in the other tests: ARTICLE0 and IMAGE0
		// for Actualités, and IMAGE1 and VIDEO1 for Vidéos.
		assertEquals(Fixes.URL_API + "actualites.xml", articles.getStringExtra("address"));
		assertEquals(1, articles.getIntExtra("type", 0));
		assertEquals(0, articles.getIntExtra("numFlux", -1));
		Intent videos = App.tabIntent(main, "Vidéos");
		assertEquals(Fixes.URL_API + "videos.xml", videos.getStringExtra("address"));
		assertEquals(4, videos.getIntExtra("type", 0));
		assertEquals(1, videos.getIntExtra("numFlux", -1));
		assertEquals(2, App.tabIntent(main, "Mes articles").getIntExtra("type", 0));
		assertEquals(6, App.tabIntent(main, "Favoris").getIntExtra("numFlux", -1));
		Intent plus = App.tabIntent(main, "plus");
		// tabName and tabURL are parallel arrays, so the module at index 1, Culture, is fetched
		// from culture.xml.
		assertArrayEquals(new String[] { "Sport", "Culture", "Economie" }, plus.getStringArrayExtra("tabName"));
		assertArrayEquals(new String[] { Fixes.URL_API + "sport.xml", Fixes.URL_API + "culture.xml", Fixes.URL_API + "economie.xml" },
				plus.getStringArrayExtra("tabURL"));
	}

	@Test
	public void anAddressWithAnEntityStaysOneModule() {
		// SAX may report the text before and after &amp; in separate character calls. The
		// one-element list shows that the pieces are joined into one decoded address rather than
		// split into two modules.
		Flux flux = MainActivity.parse(new InputSource(new StringReader("<CONFIG><FLUX type=\"1\"><SHORTNAME>Actu</SHORTNAME>"
				+ "<NAME>Actualités</NAME><ADRESSE>http://blog.newsapp.example/api?rub=1&amp;n=20</ADRESSE><IMAGE>actu</IMAGE></FLUX></CONFIG>")));
		assertEquals(Arrays.asList("http://blog.newsapp.example/api?rub=1&n=20"), flux.getAdresses());
	}
}
