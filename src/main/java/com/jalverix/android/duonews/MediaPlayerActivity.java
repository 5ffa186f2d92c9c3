package com.jalverix.android.duonews;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.jalverix.android.orlm.R;

/**
 * Activity for video playing on a video tab.
 */
public class MediaPlayerActivity extends Activity {
	VideoView player;
	ProgressBar pb;

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title must be removed before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player);
		player = (VideoView) findViewById(R.id.surface);
		pb = (ProgressBar) findViewById(R.id.wait);

		//Get from the intent the video URL and make it as the player source.
		player.setVideoPath(getIntent().getStringExtra("urlVideo"));
		System.out.println(getIntent().getStringExtra("urlVideo"));
		player.setMediaController(new MediaController(this, true));

		try {
			// VideoView keeps the start request and plays once the source is prepared. Until then
			// the progress bar stays visible.
			player.start();

		} catch (Exception e) {
			Log.e("VIDEO", "error: " + e.getMessage(), e);	
			Toast.makeText(this,"Impossible de lire la vid\ufffdo, veuillez essayer ult\ufffdrieurement", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		
		// This hides the progress bar when the video is ready to play.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pb.setVisibility(View.GONE);	
			}
		});
	}

	
	/**
	 * On back pressed release the mediaplayer which plays the video.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pausing and dropping the player run on the UI thread, which owns the view, and only once
		// however often back is pressed. The key is still passed on, so back behaves as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && player != null) { 
			Runnable t = new Runnable() {
				@Override
				public void run() {
					player.pause();
					releaseMediaPlayer();
				}
			};
			runOnUiThread(t);

		}

		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * On pause nothing to do.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * On Destroy the activity nothing to do.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * On back, just drop the reference to the player.
	 */
	private void releaseMediaPlayer() {
		if (player != null) {
			// Only the field is cleared. The VideoView itself is not stopped here.
			player = null;
		}
	}
}
