/*
 * Shows the details of one YouTube video on three swipeable pages in a ViewFlipper and lets the
 * user step to neighbouring videos. onCreate reads the starting video and the parent screen code
 * from the intent. displayDescription fills the visible page and, once, preloads the next and
 * previous videos into the other two pages. MyGestureDetector turns horizontal swipes into page
 * flips, shifting currentVideo, videoNext and videoPrev and refilling the page that comes after
 * the one now shown. The options menu toggles the favourite state through a background task and
 * shares the video link.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jalverix.android.duonews.video.YoutubeVideo;
import com.jalverix.android.orlm.R;

import java.io.IOException;
import java.util.ArrayList;

public class DetailsVideoActivity extends Activity {

	private RelativeLayout layout1 = null;
	private RelativeLayout layout2 = null;
	private RelativeLayout layout3 = null;

	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	/**
	 * Index of the visible page, 1 to 3, matching layout1 to layout3. onScroll turns it 1 to 2 to
	 * 3 to 1 on forward swipes and the reverse on backward ones, and uses it to pick which layout
	 * to refill.
	 */
	private int ecran = 1;
	boolean favoris = false;
	boolean otherActivity = false;

	/**
	 * Videos on the pages after and before the visible one; a null entry blocks the swipe in that
	 * direction.
	 */
	YoutubeVideo videoNext = null;
	YoutubeVideo videoPrev = null;
	YoutubeVideo currentVideo = null;

	/**
	 * Result of the latest neighbour lookup: index 0 is read as the previous video and index 1 as
	 * the next, and either may be null.
	 */
	private ArrayList<YoutubeVideo> listePrevNext;

	/**
	 * Value passed in the intent under "activite" and handed to every Utils lookup and to the
	 * favourite update.
	 */
	private int activiteMere = 0;
	/**
	 * Id of the starting video until its neighbours are loaded, then null; displayDescription
	 * compares against it so they load once only.
	 */
	private String firstVideo = null;

	/**
	 * Thumbnail view of the page being filled; reassigned on each displayDescription call and read
	 * by DownloadImgTask when it starts.
	 */
	private ImageView thumb;

	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.article_video);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_article);

		layout1 = (RelativeLayout) findViewById(R.id.ecran_un);
		layout2 = (RelativeLayout) findViewById(R.id.ecran_deux);
		layout3 = (RelativeLayout) findViewById(R.id.ecran_trois);

		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils
				.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);

		// The detector is fed from dispatchTouchEvent and onTouchEvent.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		// The intent must carry extras with a "video" parcel and an "activite" int; getExtras
		// returns null without extras, and the next line would then throw.
		Bundle bundle = this.getIntent().getExtras();
		// Récupération du YoutubeVideo passé en paramètre
		currentVideo = bundle.getParcelable("video");

		activiteMere = bundle.getInt("activite");

		firstVideo = currentVideo.getId();

		// With a null id nothing is displayed and no neighbours are loaded, so videoNext and
		// videoPrev stay null and both swipe directions stay blocked.
		if (firstVideo != null) {
			// Page 1 gets the starting video; "next" together with firstVideo makes it also fill
			// pages 2 and 3.
			displayDescription(layout1, currentVideo, "next");
		}
	}

	/**
	 * Fills one page with a video. sens "next" on the starting video, the first time only, also
	 * loads its neighbours into the two other pages. Any other value, as in "null", stops that
	 * recursion.
	 */
	private void displayDescription(RelativeLayout layout, YoutubeVideo video,
			String sens) {
		TextView title = (TextView) layout.findViewById(R.id.video_title);
		title.setText(video.getTitle());

		TextView published = (TextView) layout
				.findViewById(R.id.video_published);
		published.setText(video.getPublished());

		// A missing rating shows zero stars; a present one must parse as a float, e.g. "4.5" gives
		// four and a half stars, or parseFloat throws.
		if (video.getNote() != null) {
			RatingBar rating = (RatingBar) layout
					.findViewById(R.id.video_rating);
			rating.setRating(Float.parseFloat(video.getNote()));
		} else {
			RatingBar rating = (RatingBar) layout
					.findViewById(R.id.video_rating);
			rating.setRating(0f);
		}

		TextView votes = (TextView) layout.findViewById(R.id.video_votes);
		votes.setText("(" + video.getTotalVotes() + " votes)");

		TextView duration = (TextView) layout.findViewById(R.id.video_duration);
		duration.setText(video.getDuration());

		TextView views = (TextView) layout.findViewById(R.id.video_views);
		views.setText(video.getTotalViews() + " vues");

		TextView description = (TextView) layout
				.findViewById(R.id.video_description);
		description.setText(video.getContent());

		thumb = (ImageView) layout.findViewById(R.id.thumb);

		ImageView play = (ImageView) layout.findViewById(R.id.video_play);
		// The play button carries the video id, which onClickPlayVideo reads back.
		play.setTag(video.getId());
		// The task takes thumb in onPreExecute, which runs inside execute, so later calls that
		// reassign thumb do not redirect this download.
		new DownloadImgTask().execute(video.getURLThumbnail());

		if (sens.equalsIgnoreCase("next")) {
			if (video.getId().equalsIgnoreCase(firstVideo)) {
				listePrevNext = Utils.loadVideoNextAndPrev(this, activiteMere,
						video.getId());
				// Once only: a swipe back to this video later must not refill pages 2 and 3.
				firstVideo = null;
				videoPrev = listePrevNext.get(0);
				videoNext = listePrevNext.get(1);

				// Page 2 is treated as following page 1 and page 3 as preceding it, the same ring
				// onScroll turns.
				if (videoNext != null) {
					// "null" is just a value other than "next", so the neighbour pages do not load
					// their own neighbours.
					displayDescription(layout2, videoNext, "null");
				}

				if (videoPrev != null) {
					displayDescription(layout3, videoPrev, "null");
				}
			}
		}
	}

	/**
	 * Click handler for the play button: the tag set in displayDescription gives the id, opened
	 * through a vnd.youtube URI; an empty id or no network shows a toast instead.
	 */
	public void onClickPlayVideo(View v) {
		if (Utils.checkNetwork(this)) {
			String id = (String) v.getTag();

			if (!TextUtils.isEmpty(id)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
				intent.putExtra("VIDEO_ID", id);

				startActivity(intent);
			} else {
				Toast.makeText(this, "La vidéo n'est pas disponible", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, "Aucune connexion réseau disponible", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Downloads one thumbnail off the UI thread and sets it on the view taken when the task
	 * started; a failed download leaves the view unchanged.
	 */
	private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {
		String urlImage = "";
		ImageView thumbView = null;

		@Override
		protected void onPreExecute() {
			thumbView = thumb;
		}

		protected Bitmap doInBackground(String... url) {
			Bitmap bm = null;
			urlImage = url[0];

			try

			{
				// Errors of any kind leave bm null, so onPostExecute does nothing.
				bm = Utils.downloadImage(urlImage);
			} catch (IOException e)

			{
				e.printStackTrace();
			} catch (Exception e) {
				Log.i("Video", "Error downloading thumbnail");
			}

			return bm;
		}

		protected void onPostExecute(Bitmap bm) {
			if (bm != null) {
				thumbView.setImageBitmap(bm);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu_article, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Items at index 0, 3 and 4 are hidden here; index 1 is the favourite toggle and index 2
		// is left as inflated.
		menu.getItem(0).setVisible(false);

		// Favoris
		favoris = Utils.isVideoSaved(this, currentVideo.getURLVideo());
		// favoris is re-read from storage each time the menu opens, so the title matches the saved
		// state of the current video.
		if (Fixes.CONFIG_SAVED_ENABLED) {
			if (favoris) {
				menu.getItem(1).setTitle(getText(R.string.del_fav));
			} else {
				menu.getItem(1).setTitle(getText(R.string.add_fav));
			}
		} else {
			menu.getItem(1).setVisible(false);
		}

		menu.getItem(3).setVisible(false);

		menu.getItem(4).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Dispatches on the item's order value, not its id or index: order 2 toggles the favourite
		// and order 3 shares the video's title and link.
		switch (item.getOrder()) {
		case 2:
			if (Fixes.CONFIG_SAVED_ENABLED) {
				if (favoris) {
					favoris = false;
				} else {
					favoris = true;
				}
				// The saved list is updated off the UI thread; favoris flips at once and is
				// re-read the next time the menu is prepared.
				new AddFavorisTask().execute();
			} else {
				favoris = false;
			}
			break;
		case 3:
			otherActivity = true;
			// Partage de la vidéo
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, currentVideo.getTitle());
			sendIntent.putExtra(Intent.EXTRA_TEXT, currentVideo.getLink());
			startActivity(Intent.createChooser(sendIntent, getText(R.string.share)));
			break;
		}
		return true;
	}

	/**
	 * Adds or removes the current video's URL in the saved list for activiteMere, reading
	 * currentVideo when it runs.
	 */
	private class AddFavorisTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Utils.addOrDeleteVideoSaved(DetailsVideoActivity.this,
					activiteMere, currentVideo.getURLVideo());

			return null;
		}

	}

	/**
	 * Turns one horizontal drag into at most one page change per touch: swipe is reset on each new
	 * press and set after a flip.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		private boolean swipe = false;

		@Override
		public boolean onDown(MotionEvent e) {
			swipe = false;
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			try {
				YoutubeVideo tmp;

				// Forward swipe: the finger must be over 20 px left of where it went down, the
				// last step moving more than 5 px left and under 10 px vertically. E.g. down at
				// x=300, now at 270, with a step 8 px left and 2 px down, flips forward.
				if ((!swipe && e1.getX() - e2.getX() > 20) && distanceX > 5
						&& (distanceY > -10) && (distanceY < 10)) {

					if (videoNext != null) {
						// Page views are counted only on forward swipes.
						MainActivity.nbPageViews++;

						listePrevNext = Utils.loadVideoNextAndPrev(DetailsVideoActivity.this,
								activiteMere, videoNext.getId());

						// tmp keeps the old next video, which becomes current once the new next is
						// read from index 1.
						tmp = videoNext;
						videoNext = listePrevNext.get(1);

						// Refill the page two steps ahead in the ring: from page 1 the flip shows
						// page 2, so page 3 gets the new next; from 2, page 1; from 3, page 2.
						if (ecran == 1) {
							ecran = 2;
							if (listePrevNext.get(1) != null) {
								displayDescription(layout3, videoNext,
										"next");
							}
						} else if (ecran == 2) {
							ecran = 3;
							if (listePrevNext.get(1) != null) {
								displayDescription(layout1, videoNext,
										"next");
							}
						} else if (ecran == 3) {
							ecran = 1;
							if (listePrevNext.get(1) != null) {
								displayDescription(layout2, videoNext,
										"next");
							}
						}

						swipe = true;

						// Shift the window: the old current becomes previous and the old next
						// becomes current; the page just refilled held the old previous.
						videoPrev = currentVideo;
						currentVideo = tmp;

						favoris = Utils.isVideoSaved(DetailsVideoActivity.this, currentVideo.getURLVideo());

						viewFlipper.setInAnimation(slideLeftIn);
						viewFlipper.setOutAnimation(slideLeftOut);
						viewFlipper.showNext();
					}
				} else if ((!swipe && e1.getX() - e2.getX() < -20)
						&& distanceX < -5 && (distanceY > -10)
						&& (distanceY < 10)) {
					// Mirrors the forward swipe: the ring turns the other way and index 0 supplies
					// the new previous video.
					if (videoPrev != null) {

						listePrevNext = Utils.loadVideoNextAndPrev(
								DetailsVideoActivity.this,
								activiteMere, videoPrev.getId());

						tmp = videoPrev;
						videoPrev = listePrevNext.get(0);

						// From page 1 the flip goes back to page 3, so page 2, behind it, gets the
						// new previous; from 2, page 3; from 3, page 1.
						if (ecran == 1) {
							ecran = 3;
							if (listePrevNext.get(0) != null) {
								displayDescription(layout2, videoPrev,
										"prev");
							}
						} else if (ecran == 2) {
							ecran = 1;
							if (listePrevNext.get(0) != null) {
								displayDescription(layout3, videoPrev,
										"prev");
							}
						} else if (ecran == 3) {
							ecran = 2;
							if (listePrevNext.get(0) != null) {
								displayDescription(layout1, videoPrev,
										"prev");
							}
						}

						swipe = true;

						videoNext = currentVideo;
						currentVideo = tmp;

						favoris = Utils.isVideoSaved(DetailsVideoActivity.this, currentVideo.getURLVideo());

						viewFlipper.setInAnimation(slideRightIn);
						viewFlipper.setOutAnimation(slideRightOut);
						viewFlipper.showPrevious();
					}
				}
			} catch (Exception e) {
			}

			// Returning false leaves the scroll events to other handlers.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		super.dispatchTouchEvent(e);
		return gestureDetector.onTouchEvent(e);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
