/*
 * Drives TrimVideo through Robolectric. The helper marks start and stop at given player positions
 * and taps Trim, then VideoTrimmingService is run by hand from the intent the activity tried to
 * start. A real six-second clip lets the service cut a real file, which is checked with ffprobe
 * and by the row it adds to the provider stub. The other tests cover a cut that fails and the
 * checks that refuse a bad range or a busy converter.
 */
package mp3.converter.video.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import mp3.converter.video.converter.activity.ProgressDialogueFragment;
import mp3.converter.video.converter.activity.ShowDialogueVideo;
import mp3.converter.video.converter.activity.TrimVideo;
import mp3.converter.video.converter.service.VideoTrimmingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class TrimVideoTest {
	/**
	 * setUp opens this path before any test writes the file, and one test never writes it, so
	 * TrimVideo must start without the file present.
	 */
	private final File clip = new File(Environment.getExternalStorageDirectory(), "Movies/party.mp4");
	private ActivityController<TrimVideo> controller;
	private TrimVideo activity;
	private VideoView video;

	@Before
	public void setUp() {
		// Registered before the activity starts, so the service's insert and these tests' queries
		// reach the same provider instance.
		TestMedia.mediaStore();
		controller = Robolectric.buildActivity(TrimVideo.class,
				new Intent().putExtra("videofilename", clip.getPath())).setup();
		activity = controller.get();
		video = activity.findViewById(R.id.VideoView);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Marks start and stop at the given player positions, then taps Trim. */
	private Intent trim(int start, int stop) {
		// On the shadowed VideoView, seekTo just sets the current position, which the marker
		// buttons read.
		video.seekTo(start);
		activity.findViewById(R.id.start_time_marker).performClick();
		video.seekTo(stop);
		activity.findViewById(R.id.stop_time_marker).performClick();
		activity.findViewById(R.id.cut_video).performClick();
		// Runs what Trim posted to the main looper, such as the progress fragment or an alert,
		// before the started service is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when Trim refused to start the service, which the third test relies on.
		return shadowOf(activity).getNextStartedService();
	}

	private int drawable(int id) {
		// The shadow keeps the resource id the drawable was loaded from, so icons compare by id.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void marksARangeAndCutsItIntoANewVideo() throws Exception {
		TestMedia.clip(clip, 6);
		// The first tap pauses, so the player must already be playing after setup.
		activity.findViewById(R.id.play_pause).performClick();
		assertEquals(R.drawable.ic_play, drawable(R.id.play_pause));
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		activity.findViewById(R.id.play_pause).performClick();
		assertEquals(R.drawable.ic_pause, drawable(R.id.play_pause));
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		// The shadow's duration is set by hand to match the six-second clip.
		shadowOf(video).setDuration(6000);
		video.seekTo(2000);
		// Advancing the clock 100 ms lets the overlay update run. 2000 ms shows as 0:02 and 6000
		// ms as 0:06, in m:ss.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("0:02", text(R.id.player_overlay_time));
		assertEquals("0:06", text(R.id.player_overlay_length));

		video.seekTo(2000);
		activity.findViewById(R.id.start_time_marker).performClick();
		// The range fields use hh:mm:ss, unlike the overlay's m:ss.
		assertEquals("00:00:02", text(R.id.from_time));
		activity.findViewById(R.id.reset_time).performClick();
		assertEquals("00:00:00", text(R.id.from_time));

		// 1000 and 4000 ms become whole seconds: start 1 and duration 4 - 1 = 3.
		Intent started = trim(1000, 4000);
		assertEquals("00:00:01", text(R.id.from_time));
		assertEquals("00:00:04", text(R.id.to_time));
		assertEquals(1, started.getIntExtra("start", -1));
		assertEquals(3, started.getIntExtra("duration", -1));
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragment_prog") instanceof ProgressDialogueFragment);

		// Robolectric only records startService, so the service is built from the captured intent
		// and started by hand with no flags and start id 1.
		Robolectric.buildService(VideoTrimmingService.class, started).create().startCommand(0, 1);
		TestMedia.waitFor(() -> activity.isFinishing());

		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowDialogueVideo.class.getName(), result.getComponent().getClassName());
		File cut = new File(result.getStringExtra("file_path"));
		// The cut is expected in VideoConverter on external storage, named from the source's base
		// name plus _trim1.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "VideoConverter/party_trim1.mp4"), cut);
		// A 3 s piece of the 6 s clip, allowing 0.3 s either way.
		assertEquals(3, TestMedia.seconds(cut), 0.3);
		assertTrue(TestMedia.probe(cut, "format=format_name").contains("mp4"));
		try (Cursor row = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Video.Media.DATA + " = ?", new String[] {cut.getPath()}, null)) {
			assertTrue(row.moveToFirst());
			// The stub's insert fills neither column, so the service itself must store the
			// duration in milliseconds (3 s as 3000) and the MIME type.
			assertEquals(3000, row.getInt(row.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
			assertEquals("video/mp4", row.getString(row.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
		}
		assertEquals(VideoTrimmingService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());

		// Once the finished screen is destroyed, the player's clock is no longer shown.
		controller.destroy();
		// Were the overlay still updated, the new 9000 ms duration would show as 0:09. Still
		// showing 0:06 proves the updates stopped.
		shadowOf(video).setDuration(9000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("0:06", text(R.id.player_overlay_length));
	}

	@Test
	public void failedCutShowsTryAgainAndOpensNothing() throws Exception {
		clip.getParentFile().mkdirs();
		// A text file under the clip's name keeps the path present but makes the cut fail.
		Files.write(clip.toPath(), "not a video".getBytes());
		Robolectric.buildService(VideoTrimmingService.class, trim(1000, 4000)).create().startCommand(0, 1);
		// Waiting for either outcome lets the assertions below show which one happened, rather
		// than timing out.
		TestMedia.waitFor(() -> activity.isFinishing()
				|| activity.getSupportFragmentManager().findFragmentByTag("fragment_prog") == null);

		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
		// The provider has no rows at all, so a failed cut adds nothing to it.
		try (Cursor rows = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertEquals(0, rows.getCount());
		}
	}

	@Test
	public void refusesAnEmptyOrReversedRangeAndWaitsForAConversion() {
		// No markers have been set yet, so the range is empty and Trim shows the invalid timing
		// alert.
		activity.findViewById(R.id.cut_video).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.invalid_timing), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A stop before the start is refused the same way, and no service is started.
		assertNull(trim(4000, 1000));
		assertEquals(activity.getString(R.string.invalid_timing), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// A true v2a_converting flag in this preferences file makes Trim refuse even a valid range
		// with the wait message. Mode 0 is MODE_PRIVATE.
		RuntimeEnvironment.getApplication().getSharedPreferences("all_media_converter_rating", 0).edit()
				.putBoolean("v2a_converting", true).commit();
		assertNull(trim(1000, 4000));
		assertEquals(activity.getString(R.string.wait), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
