/*
 * Robolectric tests of the video module. They cover the Vidéos list and its thumbnails, refresh
 * and offline reading of the store, the swipeable detail page with play and share, and parsing of
 * an indented feed. They also cover the module's image table and saving a video to Favoris,
 * playing it and removing it. videoTab() waits for three rows and three IMAGE1 rows, the tables of
 * numFlux 1, and page() taps a row and follows it to DetailsVideoActivity.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.jalverix.android.orlm.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class YoutubeActivityTest {
	static final int RED = Color.parseColor("#C62828");
	/**
	 * The media address of the first video: it is the one saved in Favoris and handed to the
	 * player.
	 */
	static final String MEDIA = "http://blog.newsapp.example/media/vidPort.3gp";

	private MainActivity main;

	@Before
	public void setUp() throws IOException {
		App.reset();
		main = App.start();
	}

	private ActivityController<YoutubeActivity> videoTab() {
		ActivityController<YoutubeActivity> tab = App.tab(main, "Vidéos", YoutubeActivity.class);
		App.rows(tab.get(), 3);
		App.waitFor(() -> App.count("IMAGE1") == 3);
		return tab;
	}

	private DetailsVideoActivity page(YoutubeActivity tab) {
		return page(tab, 0);
	}

	private DetailsVideoActivity page(YoutubeActivity tab, int position) {
		App.tap(tab.getListView(), position);
		return App.next(tab, DetailsVideoActivity.class).get();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void theListShowsEachVideoAndPlaysIt() {
		YoutubeActivity tab = videoTab().get();
		View row = tab.getListView().getChildAt(0);
		assertEquals("Les quais du port en images", text(row, R.id.name));
		assertEquals("1534", text(row, R.id.totalViews));
		assertEquals("2min 5sec", text(row, R.id.duration));
		assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
		App.waitFor(() -> App.colour(row.findViewById(R.id.icon)) == RED);

		// The play button starts a view intent on the vnd.youtube: scheme with the bare video id,
		// which is also given as VIDEO_ID.
		row.findViewById(R.id.play).performClick();
		Intent play = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("vnd.youtube:vidPort", play.getDataString());
		assertEquals("vidPort", play.getStringExtra("VIDEO_ID"));
	}

	@Test
	public void refreshListsEachVideoOnceAndOfflineShowsTheStore() {
		ActivityController<YoutubeActivity> controller = videoTab();
		YoutubeActivity tab = controller.get();
		ListAdapter before = tab.getListAdapter();
		App.menu(tab, 1);
		// Refresh installs a new adapter, so waiting for the reference to change shows when it is
		// done. A count of 3 rows rather than 6 shows that the old entries are not kept alongside
		// the new ones.
		App.waitFor(() -> tab.getListAdapter() != before);
		assertEquals(3, tab.getListAdapter().getCount());
		// VIDEO1 also ends with 3 rows, so the refresh stores each video only once.
		App.waitFor(() -> App.count("VIDEO1") == 3);
		App.menu(tab, 2);
		assertTrue(tab.isFinishing());

		controller.pause().stop().destroy();
		App.offline();
		YoutubeActivity offline = App.tab(main, "Vidéos", YoutubeActivity.class).get();
		ListView list = App.rows(offline, 3);
		assertEquals("Montage des chalets de Noël", text(list.getChildAt(2), R.id.name));
		assertEquals(RED, App.colour(list.getChildAt(0).findViewById(R.id.icon)));
	}

	@Test
	public void theVideoPageShowsTheDetailsAndSwipes() {
		DetailsVideoActivity page = page(videoTab().get());
		View first = page.findViewById(R.id.ecran_un);
		assertEquals("Les quais du port en images", text(first, R.id.video_title));
		assertEquals("(12 votes)", text(first, R.id.video_votes));
		assertEquals("1534 vues", text(first, R.id.video_views));
		assertEquals("2min 5sec", text(first, R.id.video_duration));
		assertTrue(text(first, R.id.video_published).startsWith("Il y a"));
		assertTrue(text(first, R.id.video_description).startsWith("Visite des quais"));
		// ecran_deux is already filled with the next video in the list before any swipe.
		assertEquals("La ligne 12 en service", text(page.findViewById(R.id.ecran_deux), R.id.video_title));

		ViewFlipper flipper = (ViewFlipper) page.findViewById(R.id.flipper);
		// A swipe from x 300 to x 100 goes forward to flipper child 1, after which ecran_trois
		// holds the third video; a swipe from 100 to 300 goes back.
		App.swipe(page, 300, 100);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("Montage des chalets de Noël", text(page.findViewById(R.id.ecran_trois), R.id.video_title));
		App.swipe(page, 100, 300);
		assertEquals(0, flipper.getDisplayedChild());

		first.findViewById(R.id.video_play).performClick();
		assertEquals("vnd.youtube:vidPort", shadowOf(page).getNextStartedActivity().getDataString());
		App.menu(page, 3);
		// Share starts a chooser, so the text sent is read from the intent held in its
		// EXTRA_INTENT.
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://blog.newsapp.example/watch/vidPort", share.getStringExtra(Intent.EXTRA_TEXT));
	}


	@Test
	public void backTwiceThenForwardTwiceReturnsToTheFirstVideoOpened() {
		// The page opens at position 2, the last video. Two swipes back and two forward must end
		// on flipper child 0 showing that same video, and share it, so the screens keep following
		// the current video.
		DetailsVideoActivity page = page(videoTab().get(), 2);
		App.swipe(page, 100, 300);
		App.swipe(page, 100, 300);
		App.swipe(page, 300, 100);
		App.swipe(page, 300, 100);
		assertEquals(0, ((ViewFlipper) page.findViewById(R.id.flipper)).getDisplayedChild());
		assertEquals("Montage des chalets de Noël", text(page.findViewById(R.id.ecran_un), R.id.video_title));
		App.menu(page, 3);
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Montage des chalets de Noël", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void anIndentedFeedKeepsEachVideosIdTitleAndAge() throws IOException {
		String feed = new String(Files.readAllBytes(Paths.get("stubs/www/api/videos.xml")), StandardCharsets.UTF_8);
		// A newline and two spaces between every pair of tags add whitespace text around each
		// element, which must not end up in the id, title or publication date.
		App.server.replace("/api/videos.xml", feed.replace("><", ">\n  <"));
		View first = page(videoTab().get()).findViewById(R.id.ecran_un);
		assertEquals("Les quais du port en images", text(first, R.id.video_title));
		assertTrue(text(first, R.id.video_published).startsWith("Il y a"));
		assertEquals("vidPort", first.findViewById(R.id.video_play).getTag());
	}

	@Test
	public void aSecondVideoModuleGetsItsOwnImageTable() {
		// Called with 7, createTableVideo gives an empty IMAGE7, so the image table is named by
		// the module number passed in.
		Utils.createTableVideo(main, 7);
		assertEquals(0, App.count("IMAGE7"));
	}

	@Test
	public void aSavedVideoIsListedPlayedAndRemoved() throws InterruptedException {
		DetailsVideoActivity page = page(videoTab().get());
		// Menu item 2 toggles the saved state: here it saves the video, and on the page opened
		// from Favoris it removes it.
		App.menu(page, 2);
		App.waitFor(() -> Utils.isVideoSaved(page, MEDIA));

		YoutubeSavedActivity saved = App.tab(main, "Favoris", YoutubeSavedActivity.class).get();
		assertEquals("1 " + saved.getText(R.string.un_favoris), text(saved.getWindow().getDecorView(), R.id.mas));
		ListView list = App.rows(saved, 1);
		assertEquals(RED, App.colour(list.getChildAt(0).findViewById(R.id.icon)));
		list.getChildAt(0).findViewById(R.id.play).performClick();
		MediaPlayerActivity player = App.next(saved, MediaPlayerActivity.class).get();
		VideoView video = (VideoView) player.findViewById(R.id.surface);
		assertEquals(MEDIA, shadowOf(video).getVideoPath());
		assertEquals(View.VISIBLE, player.findViewById(R.id.wait).getVisibility());
		// The shadow VideoView does not prepare by itself, so calling its listener by hand is what
		// hides the wait view.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, player.findViewById(R.id.wait).getVisibility());
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Errors thrown on other threads during the back presses would not fail the test, so the
		// default handler collects them, and the finally block puts the old handler back for the
		// tests that follow.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			// The first back pauses the video; the second back, 100 ms later, must not lead to a
			// crash on any thread.
			player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
			Thread.sleep(100);
			player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			Thread.sleep(100);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(0, crashes.size());

		App.tap(list, 0);
		DetailsVideoActivity fromSaved = App.next(saved, DetailsVideoActivity.class).get();
		assertEquals("Les quais du port en images", text(fromSaved.findViewById(R.id.ecran_un), R.id.video_title));
		App.menu(fromSaved, 2);
		App.waitFor(() -> !Utils.isVideoSaved(page, MEDIA));
		YoutubeSavedActivity empty = App.tab(main, "Favoris", YoutubeSavedActivity.class).get();
		// Once the last favourite is removed, the tab shows pas_de_favori instead of a count.
		assertEquals(empty.getText(R.string.pas_de_favori), text(empty.getWindow().getDecorView(), R.id.mas));
	}
}
