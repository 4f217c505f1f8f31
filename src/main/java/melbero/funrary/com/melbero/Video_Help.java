/*
 * Plays one video bundled in the app's raw resources, picked by the integer "Video" intent extra,
 * with a MediaController attached to the VideoView. Playback starts as soon as the screen is
 * created. Both back paths stop the video, hide the controls and close the activity.
 */
package melbero.funrary.com.melbero;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

public class Video_Help extends Activity {

	VideoView videoView;
	MediaController mediaController;
	ImageView playButton;
	SeekBar seekBar;
	boolean isPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video__help);
		videoView = findViewById(R.id.videoView1);
		mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		String path = "";
		// A missing extra defaults to 1. Values 1 and 4 both play the freehand clip. Value 2 plays
		// the magic clip and also shows the des view. Any other value keeps the initial path.
		int video = getIntent().getIntExtra("Video", 1);
		if (video == 1) {
			path = "android.resource://" + getPackageName() + "/"
					+ R.raw.freehand;
		} else if (video == 2) {
			path = "android.resource://" + getPackageName() + "/" + R.raw.magic;
			findViewById(R.id.des).setVisibility(View.VISIBLE);
		} else if (video == 4) {
			path = "android.resource://" + getPackageName() + "/"
					+ R.raw.freehand;
		}
		Uri urlToVideo = Uri.parse(path);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(urlToVideo);
		videoView.requestFocus();
		videoView.start();
		// The controls are shown one second after playback starts, through a delayed post on the
		// video view.
		videoView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mediaController.show();

			}
		}, 1000);
	}

	public void onBackClick(View view) {
		videoView.stopPlayback();
		mediaController.hide();
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		videoView.stopPlayback();
		mediaController.hide();
		finish();
	}

}
