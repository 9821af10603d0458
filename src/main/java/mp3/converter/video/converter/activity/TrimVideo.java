/*
 * Plays the video named by "videofilename", lets the user mark start and stop positions from the
 * current playback position, and hands the cut to VideoTrimmingService. videoPlayerState holds the
 * file name, both markers and the saved position; refreshDetailView shows the markers and isValid
 * checks them before a cut starts. The service gets a Messenger wrapping completionHandler, which
 * on success adds the output to MediaStore, opens ShowDialogueVideo and finishes. A repeating
 * Handler task keeps the time labels and seek bar in step with playback, and a banner ad is shown
 * when playback pauses or ends and hidden when it resumes.
 */
package mp3.converter.video.converter.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

import mp3.converter.video.converter.R;
import mp3.converter.video.converter.model.VideoPlayerState;
import mp3.converter.video.converter.service.VideoTrimmingService;
import mp3.converter.video.converter.util.FileUtils;
import mp3.converter.video.converter.util.TimeUtils;
import mp3.converter.video.converter.util.TimerUtils;

public class TrimVideo extends FragmentActivity implements
		AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Set by onItemSelected from the chosen list item; it starts as "320k".
	 */
	String bitrate = "320k";
	private VideoPlayerState videoPlayerState = new VideoPlayerState();

	private VideoView videoView;
	ImageView startMarker, stopMarker, resetTime, trimButton, playPause;
	protected AdView adView;
	TextView fromTime, toTime, currentDuration, totalDuration;
	private Handler mHandler = new Handler();
	private SeekBar progressBar;
	TelephonyManager mgr;
	/**
	 * True while the video is meant to be playing; playPause flips it, and both completion and a
	 * cut set it to false.
	 */
	boolean play_state = true;
	/**
	 * Set when a cut starts and read by completionHandler when the service replies, so it holds
	 * the path of the latest cut requested.
	 */
	String out_put_video_file_path;
	/**
	 * Position in ms saved at each pause; completion resets it to 0 so the next play starts from
	 * the beginning.
	 */
	int stopPosition;

	/**
	 * Created on the UI thread during construction, so replies from the service are handled on the
	 * main thread. The order matters: the output is added to MediaStore, then the result screen
	 * opens, then the service stops and this activity finishes. A failed cut only closes the
	 * progress, if still shown, and toasts the try-again message.
	 */
	protected Handler completionHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {

			String messageText = m.getData().getString("text");

			videoPlayerState.setMessageText(messageText);
			// The service answers "try again" when the cut failed and no file was written.
			if ("try again".equals(messageText)) {
				DialogFragment progress = (DialogFragment) getSupportFragmentManager()
						.findFragmentByTag("fragment_prog");
				if (progress != null) {
					progress.dismissAllowingStateLoss();
				}
				Toast.makeText(TrimVideo.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
				return;
			}

			// The output file is the path stored when the cut began.
			File file_finished = (new File(out_put_video_file_path));
			addVideo(file_finished);
			// This app's own process id goes to ShowDialogueVideo under "pid".
			int pid = android.os.Process.myPid();
			Intent showIntent = new Intent(TrimVideo.this,
					ShowDialogueVideo.class);
			showIntent.putExtra("file_path", out_put_video_file_path);
			showIntent.putExtra("pid", pid);
			startActivity(showIntent);
			stopService(videoTrimmingServiceIntent());
			finish();
		}
	};

	/**
	 * Only the ringing state acts: it pauses playback, and playback does not resume when the call
	 * ends.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if (videoView.isPlaying()) {
					videoView.pause();
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Reposts itself every 100 ms. Touch handling on the seek bar removes it while the thumb is
	 * dragged, and onDestroy removes it for good.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			long total_duration_time = videoView.getDuration();

			long current_duration_time = videoView.getCurrentPosition();

			// Displaying Total Duration time
			totalDuration
					.setText("" + TimerUtils.milliSecondsToTimer(total_duration_time));
			// Displaying time completed playing
			currentDuration.setText(""	+ TimerUtils.milliSecondsToTimer(current_duration_time));

			// Updating progress bar
			int progress = getProgressPercentage(current_duration_time,total_duration_time);

			progressBar.setProgress(progress);

			// Run this task again after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trim_video);

		// The listener registered here is removed in onDestroy with LISTEN_NONE.
		mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (null != mgr) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		fromTime = (TextView) findViewById(R.id.from_time);
		toTime = (TextView) findViewById(R.id.to_time);

		progressBar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
		progressBar.setOnSeekBarChangeListener(this);

		currentDuration = (TextView) findViewById(R.id.player_overlay_time);
		totalDuration = (TextView) findViewById(R.id.player_overlay_length);
		startMarker = (ImageView) findViewById(R.id.start_time_marker);
		startMarker.setOnClickListener(startClickListener());

		stopMarker = (ImageView) findViewById(R.id.stop_time_marker);
		stopMarker.setOnClickListener(stopClickListener());

		resetTime = (ImageView) findViewById(R.id.reset_time);
		resetTime.setOnClickListener(resetClickListener());

		trimButton = (ImageView) findViewById(R.id.cut_video);
		trimButton.setOnClickListener(trimClickListener());

		playPause = (ImageView) findViewById(R.id.play_pause);
		playPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Pausing saves the position and shows the ad; playing again restarts from that
				// position and hides the ad.
				if (play_state) {
					play_state = false;
					playPause.setImageResource(R.drawable.ic_play);
					stopPosition = videoView.getCurrentPosition();
					videoView.pause();
					adView.setVisibility(View.VISIBLE);
				} else {
					play_state = true;
					playPause.setImageResource(R.drawable.ic_pause);
					// Paused at 12,000 ms of 60,000, playback resumes at 12,000; a saved position
					// at or past the end restarts from 0.
					if (stopPosition < videoView.getDuration()) {
						videoView.seekTo(stopPosition);

						videoView.start();
					} else {
						videoView.seekTo(0);

						videoView.start();
					}

					adView.setVisibility(View.INVISIBLE);
				}
			}
		});

		// The launching intent must carry extras with "videofilename"; it becomes the file both
		// played and cut.
		Bundle extras = getIntent().getExtras();

		videoPlayerState.setFilename(extras.getString("videofilename"));

		videoView = (VideoView) findViewById(R.id.VideoView);
		videoView.setVideoPath(videoPlayerState.getFilename());

		MediaController mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		// The controller is attached but hidden, so only this layout's own buttons and seek bar
		// control playback.
		mediaController.setVisibility(View.INVISIBLE);
		videoView.requestFocus();

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playPause.setImageResource(R.drawable.ic_play);
				stopPosition = 0;
				play_state = false;
				adView.setVisibility(View.VISIBLE);
			}
		});
		// Playback starts at once, and the first label and bar update follows 100 ms later.
		videoView.start();
		updateProgressBar();

		loadad();
		adView.setVisibility(View.INVISIBLE);

		refreshDetailView();
	}

	/**
	 * Load banner ad
	 */
	private void loadad() {

		try {
			
			// Any earlier banner is dropped and the container emptied, so the layout holds exactly
			// one AdView after each call.
			if (adView != null) {
				adView = null;
			}
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getResources().getString(R.string.ad_id));
			LinearLayout linearlayout = (LinearLayout) findViewById(R.id.linearlayout_ad);
			linearlayout.removeAllViews();
			linearlayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(
							getResources().getString(R.string.test_device_id))
					.build();
			adView.loadAd(adRequest);
			// The ad stays hidden until it has loaded and playback is paused.
			adView.setVisibility(View.INVISIBLE);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

					// The banner appears on load only if playback is paused; otherwise the next
					// pause shows it.
					if (adView != null && !videoView.isPlaying()) {
						adView.setVisibility(View.VISIBLE);
					}
				}
			});

		} catch (Exception e) {
			// A failure while building the banner is only printed.
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// An item reading "128 kbps" is cut at its last space to "128" and becomes "128k".
		String strbitrate = parent.getItemAtPosition(position).toString();
		bitrate = strbitrate
				.substring(0, strbitrate.lastIndexOf(" "));
		bitrate = bitrate + "k";
		Log.e("bit rate", bitrate);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onResume() {
		if (adView != null) {
			adView.resume();
		}

		super.onResume();
		// The position saved in onPause is restored here, but playback is not restarted.
		videoView.seekTo(videoPlayerState.getCurrentTime());
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		videoView.pause();
		super.onPause();
		// The position is read after pausing and kept so onResume can seek back to it.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
	}

	private Intent videoTrimmingServiceIntent() {
		return new Intent(this, VideoTrimmingService.class);
	}

	private View.OnClickListener trimClickListener() {
		return new View.OnClickListener() {
			public void onClick(View view) {

				play_state = false;
				playPause.setImageResource(R.drawable.ic_play);
				stopPosition = videoView.getCurrentPosition();
				videoView.pause();

				// When the "v2a_converting" flag in these preferences is set, only a wait message
				// appears and no cut starts.
				boolean conversion_running = getSharedPreferences(
						"all_media_converter_rating", MODE_PRIVATE).getBoolean(
						"v2a_converting", false);
				if (conversion_running) {
					FragmentManager fm = getSupportFragmentManager();
					MessageDialogueFragment alertDialog = new MessageDialogueFragment(
							getString(R.string.wait), true);
					alertDialog.show(fm, "fragment_msg");

				} else {
					// Markers that isValid rejects produce an error message instead of a cut.
					if (!videoPlayerState.isValid()) {
						FragmentManager fm = getSupportFragmentManager();
						MessageDialogueFragment alertDialog = new MessageDialogueFragment(
								getString(R.string.invalid_timing), true);
						alertDialog.show(fm, "fragment_msg");

					} else {
						Intent intent = videoTrimmingServiceIntent();
						String inputFileName = videoPlayerState.getFilename();

						intent.putExtra("inputFileName", inputFileName);
						intent.putExtra("outputFileName", FileUtils
								.getTargetFileNameTrim(inputFileName));
						out_put_video_file_path = FileUtils
								.getTargetFileNameTrim(inputFileName);

						// Start and duration go to the service in whole seconds, truncated: a
						// start of 65,800 ms is sent as 65.
						intent.putExtra("start",
								videoPlayerState.getStart() / 1000);

						intent.putExtra("duration",
								videoPlayerState.getDuration() / 1000);
						intent.putExtra("type", "trim");

						// The service replies through this Messenger, which delivers to
						// completionHandler.
						intent.putExtra("messenger",
								new Messenger(completionHandler));

						// The progress dialog is shown under "fragment_prog", the tag
						// completionHandler looks up to dismiss it after a failed cut.
						startService(intent);
						FragmentManager fm = getSupportFragmentManager();
						ProgressDialogueFragment alertDialog = new ProgressDialogueFragment();
						alertDialog.show(fm, "fragment_prog");

					}

				}
			}
		};
	}

	private View.OnClickListener resetClickListener() {
		return new View.OnClickListener() {
			public void onClick(View view) {
				// Both markers return to their reset values and the labels are redrawn.
				videoPlayerState.reset();
				refreshDetailView();
			}
		};
	}

	private View.OnClickListener stopClickListener() {
		return new View.OnClickListener() {
			public void onClick(View view) {
				videoPlayerState.setStop(videoView.getCurrentPosition());
				refreshDetailView();
			}
		};
	}

	private View.OnClickListener startClickListener() {
		return new View.OnClickListener() {
			public void onClick(View view) {
				// The marker takes the current playback position in ms, so the user seeks first
				// and then taps.
				videoPlayerState.setStart(videoView.getCurrentPosition());
				refreshDetailView();
			}
		};
	}

	private void refreshDetailView() {
		String start = TimeUtils.toFormattedTime(videoPlayerState.getStart());
		String stop = TimeUtils.toFormattedTime(videoPlayerState.getStop());
		fromTime.setText(start);
		toTime.setText(stop);
	}

	public Uri addVideo(File f) {
		ContentValues vals = new ContentValues(3);

		// The name must contain a dot; the title is the part before the last one, so "clip.mp4"
		// gives "clip".
		vals.put(MediaStore.Audio.AudioColumns.TITLE,
				f.getName().substring(0, f.getName().lastIndexOf(".")));
		String name = f.getName();
		// Any suffix not listed keeps "video/mp4".
		String mime_type = "video/mp4";
		if (name.endsWith(".mp4")) {
			mime_type = "video/mp4";
		} else if (name.endsWith(".3gp")) {
			mime_type = "video/3gpp";
		} else if (name.endsWith(".avi")) {
			mime_type = "video/x-msvideo";
		} else if (name.endsWith(".mkv")) {
			mime_type = "video/mkv";
		} else if (name.endsWith(".vob")) {
			mime_type = "video/vob";
		} else if (name.endsWith(".flv")) {
			mime_type = "video/x-flv";
		} else if (name.endsWith(".wmv")) {
			mime_type = "video/x-ms-wmv";
		}

		// The stored duration is the marked span in ms: start 5,000 and stop 20,000 give 15,000.
		vals.put(MediaStore.Video.VideoColumns.DURATION, videoPlayerState.getStop()
				- videoPlayerState.getStart());
		vals.put(MediaStore.Video.VideoColumns.MIME_TYPE, mime_type);
		vals.put(MediaStore.Video.VideoColumns.DATA, f.getAbsolutePath());
		// Returns the new row's URI, or null when the insert fails.
		return getContentResolver().insert(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, vals);
	}

	public static void scanMedia(Context context, File file) {
		try {
			// Asks the media scanner, by broadcast, to index the given file; any exception is only
			// printed.
			Uri uri = Uri.fromFile(file);
			Intent scanFileIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			context.sendBroadcast(scanFileIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {

		// Removing the task stops it from reposting and touching views after the activity is gone.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		if (null != mgr) {
			// Stops call-state updates to the listener registered in onCreate.
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	public void updateProgressBar() {
		// Only the first run is scheduled here; the task then reposts itself every 100 ms.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Updates pause while the thumb is dragged so the task does not pull it back to the
		// playing position.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * When user stops moving the progress handle
	 * */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Removing again before updateProgressBar keeps just one chain of the task pending.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = videoView.getDuration();
		// TimerUtils turns the bar's value back into a time in ms against the full duration.
		int currentPosition = TimerUtils.progressToTimer(
				seekBar.getProgress(), totalDuration);

		videoView.seekTo(currentPosition);

		updateProgressBar();
	}

	public int getProgressPercentage(long currentDuration, long totalDuration) {
		// Both times drop to whole seconds first: 45,500 of 180,000 ms gives 45 / 180 = 25
		// percent. A duration under one second, including -1 from an unprepared video, gives
		// totalSeconds 0, and with currentSeconds 0 the result is NaN, which intValue turns into
		// 0.
		long currentSeconds = currentDuration / 1000;
		long totalSeconds = totalDuration / 1000;

		Double percentage = (((double) currentSeconds) / totalSeconds) * 100;

		// return percentage
		return percentage.intValue();
	}
}
