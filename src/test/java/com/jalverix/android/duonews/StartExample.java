/*
 * Builds Welcome by hand, then builds MainActivity from the intent Welcome starts, as a launch
 * would. It then walks the five tabs, opens the first as ListTabActivity and reads its adapter
 * items as TimeLineEntry. Nothing is asserted, so the run fails only when a step throws.
 */
package com.jalverix.android.duonews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.jalverix.android.orlm.Welcome;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): starts the app on the news-server stand-in, prints the tab titles
 * and the first tab's articles, and leaves a screenshot of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() throws IOException {
		App.reset();
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		screenshot(welcome, "target/welcome.png");
		// peek leaves the intent queued, so getNextStartedActivity below can still take it.
		App.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		screenshot(main, "target/main.png");
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		System.out.println("Tabs:");
		for (int i = 0; i < 5; i++) {
			host.setCurrentTab(i);
			System.out.println("  " + shadowOf(host).getCurrentTabSpec().getTag());
		}
		// Tab 0 is selected again before its tag is read, because the loop left tab 4 current.
		host.setCurrentTab(0);
		ListTabActivity list = App.tab(main, shadowOf(host).getCurrentTabSpec().getTag(), ListTabActivity.class).get();
		App.rows(list, 4);
		System.out.println("Articles of " + shadowOf(host).getCurrentTabSpec().getTag() + ":");
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			System.out.println("  " + ((TimeLineEntry) list.getListAdapter().getItem(i)).titreArticle);
		}
		screenshot(list, "target/articles.png");
	}

	private static void screenshot(Activity activity, String file) throws IOException {
		// Idling the main looper first runs pending layout and posted work, so the decor view has
		// a size and drawn content; createBitmap throws on a zero width or height.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
