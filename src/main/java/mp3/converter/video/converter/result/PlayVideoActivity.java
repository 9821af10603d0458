/*
 * Full-screen player built in code: the VideoView is the whole content view and is fed either a
 * file path or the launching intent's URI.
 */
package mp3.converter.video.converter.result;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the file given as "video_path", or else the intent's data, with a MediaController.
 */
public class PlayVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		String path = getIntent().getStringExtra("video_path");
		if (path != null) {
			videoView.setVideoPath(path);
		} else {
			// Used when there is no "video_path" extra; the intent's data URI then names the file.
			videoView.setVideoURI(getIntent().getData());
		}
		videoView.setMediaController(new MediaController(this));
		videoView.start();
	}
}
