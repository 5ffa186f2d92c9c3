/*
 * Exercises DetailsArticleActivity as a user would. Each test resets the news server, starts the
 * app and opens articles from the first tab's list. Pages are checked through the HTML last loaded
 * into their WebViews, the ViewFlipper's displayed child, the options menu and the intents they
 * start. Image files, favourites and server requests show the results of background work. The last
 * two tests call Utils.deleteImagesArticle and AsyncTaskPool directly.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalverix.android.orlm.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsArticleActivityTest {

	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws IOException {
		App.reset();
		main = App.start();
		list = ListTabActivityTest.firstTab(main).get().getListView();
	}

	/** Opens the article page from the row at position of the first tab. */
	private DetailsArticleActivity open(int position) {
		App.tap(list, position);
		return App.next((android.app.Activity) list.getContext(), DetailsArticleActivity.class).get();
	}

	/**
	 * Reads the HTML last passed to loadDataWithBaseURL on that WebView, which is what the page
	 * renders.
	 */
	static String html(DetailsArticleActivity page, int webView) {
		return shadowOf((WebView) page.findViewById(webView)).getLastLoadDataWithBaseURL().data;
	}


	@Test
	public void thePageShowsTheArticleAndFadesInItsImages() {
		DetailsArticleActivity page = open(0);
		String html = html(page, R.id.webkit);
		assertTrue(html.contains("Le port rouvre ses quais"));
		assertTrue(html.contains("<body style=\"margin:2px;\"><div class=\"global\">"));
		assertTrue(html.contains("<div class=\"auteurDate\">le 15-12-2026 à 09h30 par Claire Martin</div>"));
		assertTrue(html.contains("<b>Après six mois de travaux, les quais nord accueillent de nouveau les ferries.<br></b>"));
		// photo1 starts as the loading placeholder; its file is swapped in later by the fadeIn
		// script.
		assertTrue(html.contains("<img id=\"photo1\" src=\"loading.gif\"><p>Le premier ferry"));

		// Both image files, named 0_ followed by the image name, must be on disk before the page's
		// script call is checked.
		App.waitFor(() -> new File(page.getFilesDir(), "0_photo2").exists() && new File(page.getFilesDir(), "0_photo1").exists());
		App.waitFor(() -> shadowOf((WebView) page.findViewById(R.id.webkit)).getLastLoadedUrl() != null);
		// Either image may finish last, so the pattern accepts photo1 or photo2 in the last script
		// call; the final argument is always 2000.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webkit)).getLastLoadedUrl()
				.matches("javascript:fadeIn\\('photo[12]', '" + Fixes.PATH_FILES + "0_photo[12]', 2000\\);"));
		assertTrue(App.server.requests().contains("/img/c2.png"));
	}

	@Test
	public void anEmptyAuthorLeavesOutPar() {
		// Article 1 has an empty author, so the line ends with a space after the time and has no
		// "par".
		assertTrue(html(open(1), R.id.webkit).contains("<div class=\"auteurDate\">le 14-12-2026 à 18h05 </div>"));
	}

	@Test
	public void swipesMoveToTheNextAndBackToThePreviousArticle() {
		DetailsArticleActivity page = open(0);
		ViewFlipper flipper = (ViewFlipper) page.findViewById(R.id.flipper);
		// webkit_2 already holds the next article before any swipe.
		assertTrue(html(page, R.id.webkit_2).contains("Nouvelle ligne de bus"));

		// Moving from 300 to 100 advances; webkit_3 then holds the article after that.
		App.swipe(page, 300, 100);
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(html(page, R.id.webkit_3).contains("Le marché de Noël ouvre"));

		// The reverse swipe brings the flipper back to its first child.
		App.swipe(page, 100, 300);
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void aDateThatDoesNotParseIsLeftOut() {
		App.tap(list, 0);
		Intent intent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		// Replacing the date extra with a format the page does not parse leaves only the author
		// part in the line.
		intent.putExtra("date", "15/12/2026 09:30");
		DetailsArticleActivity page = Robolectric.buildActivity(DetailsArticleActivity.class, intent).setup().get();
		assertTrue(html(page, R.id.webkit).contains("<div class=\"auteurDate\">par Claire Martin</div>"));
	}

	@Test
	public void backTwiceThenForwardTwiceReturnsToTheFirstArticleOpened() {
		// Opens the third row, swipes back twice and forward twice; the share subject then shows
		// the page ended on that same third article.
		DetailsArticleActivity page = open(2);
		App.swipe(page, 100, 300);
		App.swipe(page, 100, 300);
		App.swipe(page, 300, 100);
		App.swipe(page, 300, 100);
		assertEquals(0, ((ViewFlipper) page.findViewById(R.id.flipper)).getDisplayedChild());
		// Order 3 is share; the started intent carries the send intent under EXTRA_INTENT.
		App.menu(page, 3);
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Le marché de Noël ouvre", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void textSizeStopsAtTheEndsOfItsRange() {
		DetailsArticleActivity page = open(0);
		WebView web = (WebView) page.findViewById(R.id.webkit);
		// Zoom moves in steps of 50: two taps with order 5 go from 100 to 200, one with order 4
		// gives 150, and three more give 50.
		App.menu(page, 5);
		App.menu(page, 5);
		assertEquals(200, web.getSettings().getTextZoom());
		Menu menu = App.menu(page, 4);
		// The returned menu was prepared at 200, where the item at index 4 is disabled; the order
		// 4 tap that follows lowers the zoom to 150.
		assertFalse(menu.getItem(4).isEnabled());
		assertEquals(150, web.getSettings().getTextZoom());
		App.menu(page, 4);
		App.menu(page, 4);
		App.menu(page, 4);
		assertEquals(50, web.getSettings().getTextZoom());
		// At 50, the menu prepared next has the item at index 3 disabled.
		assertFalse(App.menu(page, 0).getItem(3).isEnabled());
	}

	@Test
	public void shareSendsTheTitleAndTheAddress() {
		DetailsArticleActivity page = open(0);
		App.menu(page, 3);
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Le port rouvre ses quais", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://blog.newsapp.example/a/101", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aFavouriteShowsInTheSavedTabUntilItIsRemoved() {
		DetailsArticleActivity page = open(0);
		// Order 2 toggles the favourite; it is written in the background, so the test waits on
		// Utils.isFavoris.
		App.menu(page, 2);
		App.waitFor(() -> Utils.isFavoris(page, 101));

		ListTabSavedActivity saved = App.tab(main, "Mes articles", ListTabSavedActivity.class).get();
		// One favourite gives the count followed by the un_favoris string.
		assertEquals("1 " + saved.getText(R.string.un_favoris), ((TextView) saved.findViewById(R.id.mas)).getText().toString());
		ListView favoris = App.rows(saved, 1);
		// Compares the row icon's centre pixel with ListTabActivityTest.BLUE, so the saved row
		// shows the article's thumbnail.
		assertEquals(ListTabActivityTest.BLUE, App.colour(favoris.getChildAt(0).findViewById(R.id.icon)));
		App.tap(favoris, 0);
		DetailsArticleActivity fromSaved = App.next(saved, DetailsArticleActivity.class).get();
		// Pages opened from the saved tab receive an activite value of 11.
		assertEquals(11, fromSaved.getIntent().getIntExtra("activite", 0));
		assertTrue(html(fromSaved, R.id.webkit).contains("le 15-12-2026 à 09h30 par Claire Martin"));

		App.menu(fromSaved, 2);
		// Selecting the same item again removes the favourite, and a tab rebuilt afterwards shows
		// pas_de_favori.
		App.waitFor(() -> !Utils.isFavoris(page, 101));
		ListTabSavedActivity empty = App.tab(main, "Mes articles", ListTabSavedActivity.class).get();
		assertEquals(empty.getText(R.string.pas_de_favori), ((TextView) empty.findViewById(R.id.mas)).getText().toString());
	}

	@Test
	public void removingAnArticlesImagesMatchesItsWholeId() throws IOException {
		File dir = Files.createTempDirectory("images").toFile();
		for (String name : new String[] { "0_1.jpg", "0_photo1", "3_12.jpg", "4_12.jpg" }) {
			new File(dir, name).createNewFile();
		}
		// Together the two calls remove 0_1.jpg and 3_12.jpg and keep 0_photo1 and 4_12.jpg.
		Utils.deleteImagesArticle(dir.getPath(), -1, 1);
		Utils.deleteImagesArticle(dir.getPath(), 3, 12);
		assertEquals(Set.of("0_photo1", "4_12.jpg"), Set.of(dir.list()));
	}

	@Test
	public void thePoolStartsAWaitingTaskWhenARunningOneEnds() {
		// A pool of one, so the second task must queue while the first counts as running.
		AsyncTaskPool pool = new AsyncTaskPool(1);
		List<String> started = new CopyOnWriteArrayList<String>();
		class Task extends AsyncTask<String, Void, Void> {
			@Override
			protected Void doInBackground(String... name) {
				started.add(name[0]);
				return null;
			}
		}
		Task first = new Task();
		Task second = new Task();
		pool.addTask(first, "first");
		pool.addTask(second, "second");
		App.waitFor(() -> first.getStatus() == AsyncTask.Status.FINISHED);
		// Finishing does not free the slot; only removeAndExecuteNext does, so second is still
		// PENDING.
		assertEquals(AsyncTask.Status.PENDING, second.getStatus());

		// Removing first frees the slot and runs the queued starter, which executes second.
		pool.removeAndExecuteNext(first);
		App.waitFor(() -> second.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(Arrays.asList("first", "second"), started);
	}
}
