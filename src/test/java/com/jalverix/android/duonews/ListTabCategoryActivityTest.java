/*
 * Robolectric tests for the plus tab. Its list first shows the module names, then shows a module's
 * articles after a tap, until back brings the names back. One more test checks PersoActivity's
 * page. fetched() waits for the mas_cat update text, which marks a module's fetch as finished.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalverix.android.orlm.R;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListTabCategoryActivityTest {

	@Before
	public void setUp() throws IOException {
		App.reset();
	}

	@Test
	public void aModuleOfThePlusTabListsItsArticlesUntilBack() {
		MainActivity main = App.start();
		ListTabCategoryActivity plus = App.tab(main, "plus", ListTabCategoryActivity.class).get();
		ListView list = App.rows(plus, 3);
		assertEquals("Economie", ListTabActivityTest.text(list, 2, R.id.name_of_rub));
		// Each module has its own table: Sport at position 0 gets ARTICLE40 and Culture at
		// position 1 gets ARTICLE41. ARTICLE42, which belongs to Economie, stays empty because
		// that module is never opened.
		App.waitFor(() -> App.count("ARTICLE42") == 0);

		App.tap(list, 1);
		App.waitFor(() -> plus.getListAdapter() instanceof ThumbnailAdapter);
		App.rows(plus, 2);
		assertEquals("Un festival de jazz en mars", ListTabActivityTest.text(list, 0, R.id.name));
		App.waitFor(() -> App.count("ARTICLE41") == 2);

		// Back returns true because the tab handles it by going back to the module names instead
		// of leaving, and it clears MainActivity.onSpecifiedCategory.
		assertTrue(plus.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(MainActivity.onSpecifiedCategory);
		App.rows(plus, 3);
		assertEquals("Sport", ListTabActivityTest.text(list, 0, R.id.name_of_rub));

		App.tap(list, 0);
		App.waitFor(() -> plus.getListAdapter() instanceof ThumbnailAdapter);
		App.rows(plus, 2);
		App.waitFor(() -> App.count("ARTICLE40") == 2);
		App.tap(list, 1);
		DetailsArticleActivity page = App.next(plus, DetailsArticleActivity.class).get();
		// The article page carries the module's number, 40 for Sport, which is the same as the
		// suffix of its table.
		assertEquals(40, page.getIntent().getIntExtra("activite", 0));
		assertTrue(DetailsArticleActivityTest.html(page, R.id.webkit).contains("Le marathon change de parcours"));
	}

	/** Waits for the update time that ends a category's fetch. */
	private static void fetched(ListTabCategoryActivity plus) {
		TextView update = (TextView) plus.findViewById(R.id.mas_cat);
		App.waitFor(() -> update.getText().toString().startsWith(plus.getText(R.string.mas).toString()));
	}

	@Test
	public void backBeforeTheArticlesArriveKeepsTheModuleNames() {
		ListTabCategoryActivity plus = App.tab(App.start(), "plus", ListTabCategoryActivity.class).get();
		ListView list = App.rows(plus, 3);
		App.tap(list, 1);
		// Back comes before the Culture articles arrive, so when that fetch ends, the late
		// articles must not replace the three module names.
		plus.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		fetched(plus);
		App.rows(plus, 3);
		assertEquals("Economie", ListTabActivityTest.text(list, 2, R.id.name_of_rub));
	}

	@Test
	public void anImageAddressWithASpaceEndsTheFetch() throws IOException {
		// The image address holds a space, and the test passes only if the fetch still gets as far
		// as writing the update time that fetched() waits for.
		App.server.replace("/api/culture.xml", "<articles><article><id_article>301</id_article><titre_article>Jazz</titre_article>"
				+ "<date_article>2026-12-12 10:15:00</date_article><urlImage_article>http://blog.newsapp.example/img/t 1.png</urlImage_article>"
				+ "</article></articles>");
		ListTabCategoryActivity plus = App.tab(App.start(), "plus", ListTabCategoryActivity.class).get();
		App.tap(App.rows(plus, 3), 1);
		fetched(plus);
	}

	@Test
	public void thePersonalPageShowsItsAsset() throws IOException {
		PersoActivity perso = Robolectric.buildActivity(PersoActivity.class, new Intent()).setup().get();
		ViewGroup content = (ViewGroup) perso.findViewById(android.R.id.content);
		WebView page = (WebView) content.getChildAt(0);
		assertEquals("file:///android_asset/page_perso.html", shadowOf(page).getLastLoadedUrl());
		try (InputStream asset = perso.getAssets().open("page_perso.html")) {
			// read() is above 0 only when the asset has at least one byte and that byte is not
			// zero.
			assertTrue(asset.read() > 0);
		}
	}
}
