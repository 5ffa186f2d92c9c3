/*
 * Checks CommentaireActivity end to end. Each test resets the server, starts the app and opens an
 * article from the first tab's list. It then selects the menu item with order 1 on the article
 * page and builds the comment activity from the intent that was started. The cases cover a feed
 * with comments, an article without comments and a device without network.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.jalverix.android.orlm.R;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentaireActivityTest {
	private ListView articles;

	@Before
	public void setUp() throws IOException {
		App.reset();
		articles = ListTabActivityTest.firstTab(App.start()).get().getListView();
	}

	/** Opens the comments from the page of the article at position, by the menu's first item. */
	private CommentaireActivity comments(int position) {
		App.tap(articles, position);
		// The list's context is the tab activity, so its started intents include the article page.
		DetailsArticleActivity page = App.next((android.app.Activity) articles.getContext(), DetailsArticleActivity.class).get();
		App.menu(page, 1);
		return App.next(page, CommentaireActivity.class).get();
	}

	@Test
	public void theArticlesCommentsAreListed() {
		// Waits for both rows of the first article's comments; the second row's date and text show
		// the feed strings are passed through unchanged.
		ListView list = App.rows(comments(0), 2);
		assertEquals("Julie", ListTabActivityTest.text(list, 0, R.id.auteur_com));
		assertEquals("2026-12-15 11:47:00", ListTabActivityTest.text(list, 1, R.id.date_com));
		assertEquals("Et le parking du port, il rouvre quand ?", ListTabActivityTest.text(list, 1, R.id.contenu_com));
	}

	@Test
	public void anArticleWithoutCommentsSaysSo() {
		CommentaireActivity comments = comments(1);
		TextView line = (TextView) comments.findViewById(R.id.mas);
		App.waitFor(() -> line.getText().toString().equals(comments.getString(R.string.pas_de_commentaire)));
		// No adapter at all, not an empty one, because onPostExecute sets an adapter only when the
		// list has comments.
		assertEquals(null, comments.getListAdapter());
	}

	@Test
	public void offlineTheCommentsSayThereIsNoConnection() {
		// Goes offline after setUp has loaded the article list, so only the comment screen sees no
		// network.
		App.offline();
		CommentaireActivity comments = comments(0);
		// Offline no task starts, so a condition that is already true just runs the final looper
		// idle before the check.
		App.waitFor(() -> true);
		assertEquals(comments.getString(R.string.noconnection), ((TextView) comments.findViewById(R.id.mas)).getText().toString());
		assertEquals(null, comments.getListAdapter());
	}
}
