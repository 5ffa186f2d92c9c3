/*
 * Shared Robolectric helpers for the tests. reset starts NewsServer and clears MainActivity's
 * static flags. launch and start run Welcome and build MainActivity from the intent Welcome
 * started. The other helpers build tab or next activities, simulate taps, swipes and menu choices,
 * and read screen or database state. waitFor is how background results reach the assertions,
 * because it pumps the main looper while real threads work. Call reset before any launch so that
 * earlier requests and flags don't leak in.
 */
package com.jalverix.android.duonews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ListView;
import android.widget.TabHost;

import com.jalverix.android.orlm.Welcome;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a device does, for the tests and the start example.
 */
final class App {
	static NewsServer server;

	/** Starts the news-server stand-in and forgets the last test's requests and screen flags. */
	static void reset() throws IOException {
		server = NewsServer.start();
		server.reset();
		// These static flags outlive any activity, so without this one test's navigation would
		// change the next test's MainActivity.
		MainActivity.nextActivity = false;
		MainActivity.onSpecifiedCategory = false;
	}

	/** Launches Welcome and follows the intent it starts into MainActivity. */
	static ActivityController<MainActivity> launch() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Welcome starts MainActivity only after its pub task finishes, so this waits for the
		// started intent instead of reading it at once.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		// Unlike peek above, get takes the intent off the queue, so a later next call sees only
		// newer starts.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
	}

	static MainActivity start() {
		return launch().get();
	}

	static Intent tabIntent(MainActivity main, String tag) {
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		return shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
	}

	/** Builds a tab's activity from the tab's intent: the host's part, which Robolectric leaves out. */
	static <T extends Activity> ActivityController<T> tab(MainActivity main, String tag, Class<T> type) {
		// setup drives the activity through create, start and resume, so its views and tasks exist
		// on return.
		return Robolectric.buildActivity(type, tabIntent(main, tag)).setup();
	}

	/** Builds the activity that activity started last. */
	static <T extends Activity> ActivityController<T> next(Activity activity, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(activity).getNextStartedActivity()).setup();
	}

	/** Runs the main looper until condition holds, while background tasks finish. */
	static void waitFor(BooleanSupplier condition) {
		// 500 rounds with a 20 ms real sleep each give about ten seconds of real time before the
		// timeout.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 500) {
				throw new AssertionError("timed out");
			}
			// idleFor advances the looper clock so delayed messages run, and the sleep gives real
			// background threads time to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs messages posted just before the condition held, such as onPostExecute
		// callbacks that were queued behind it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Selects the options-menu item of that order as a tap does, and returns the menu as prepared before. */
	static Menu menu(Activity activity, int order) {
		// PopupMenu only supplies an empty Menu to fill; it is never shown.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getOrder() == order) {
				// Items are matched by order, not index: menu(page, 5) selects the item whose
				// order is 5. Selection comes after preparation, which is why the returned menu
				// reflects the state before the tap.
				activity.onOptionsItemSelected(menu.getItem(i));
			}
		}
		return menu;
	}

	/** Drags a finger across the screen from x = from to x = to. */
	static void swipe(Activity page, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// Down, two moves and up, 20 ms apart at y 200, give the page a complete horizontal
		// gesture; 300 to 100 moves left and 100 to 300 moves right.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, to, 200, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, 200, 0));
	}

	/** Taps the row at position, as the list does. */
	static void tap(ListView list, int position) {
		// getChildAt indexes visible rows, so position must be on screen; with the list scrolled
		// to the top, child index and position coincide.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/** The colour an image view shows in its middle, or 0 when it shows no bitmap. */
	static int colour(View view) {
		Drawable image = ((ImageView) view).getDrawable();
		if (!(image instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
		// Reads the centre pixel, so a 10 by 10 bitmap is sampled at (5, 5).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Rows of a table of the news store, -1 while it doesn't exist. */
	static int count(String table) {
		SQLiteDatabase db = new MainBase(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// A table name can't be bound as a parameter, so it is concatenated; try-with-resources
		// closes the cursor before finally closes the database.
		try (Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
			return c.getCount();
		} catch (SQLiteException e) {
			// A missing table makes rawQuery throw SQLiteException, and mapping that to -1 lets
			// tests tell a missing table from an empty one.
			return -1;
		} finally {
			db.close();
		}
	}

	/** Takes the device's network away. */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, code asking ConnectivityManager for the active network gets
		// none.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Waits for the list to show count rows. */
	static ListView rows(ListActivity activity, int count) {
		// Child count is the number of row views laid out, so count must fit on screen.
		waitFor(() -> activity.getListView().getChildCount() == count);
		return activity.getListView();
	}
}
