/*
 * Robolectric tests of the extract screen against a real VideoToAudioService binder and the ffmpeg
 * program: default options, chosen options and their file names, a failing input, and a second
 * screen while a conversion runs. open gives each video a 3-second duration so the screen accepts
 * it, and extract clicks the button and waits for the progress bar to reach 100 before reading the
 * started screen.
 */
package mp3.converter.video.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import mp3.converter.video.converter.activity.ExtractAudio;
import mp3.converter.video.converter.activity.ShowDialogueAudio;
import mp3.converter.video.converter.service.VideoToAudioInterface;
import mp3.converter.video.converter.service.VideoToAudioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtractAudioTest {
	private final File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
	private final File output = new File(Environment.getExternalStorageDirectory(), "VideoConverter");
	private VideoToAudioInterface service;

	/** Creates the service and lets bindService hand out its binder, as Android would. */
	@Before
	public void setUp() {
		IBinder binder = Robolectric.buildService(VideoToAudioService.class).create().get().onBind(new Intent());
		// Registers the binder so the activity's bindService to VideoToAudioService receives this
		// same instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), VideoToAudioService.class), binder);
		// The test reads isProcessing and getOutputPath from the same service that the activity
		// drives.
		service = VideoToAudioInterface.Stub.asInterface(binder);
	}

	private ExtractAudio open(File video) {
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		ExtractAudio activity = Robolectric.buildActivity(ExtractAudio.class,
				new Intent().putExtra("videofilename", video.getPath())).setup().get();
		// Idles so the bind callback and any startup toast arrive before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Clicks Extract, waits for the service's broadcast and returns the screen that it opens. */
	private Intent extract(ExtractAudio activity) throws Exception {
		activity.findViewById(R.id.extract_button).performClick();
		ProgressBar progress = activity.findViewById(R.id.ex_progress);
		TestMedia.waitFor(() -> progress.getProgress() == 100);
		return shadowOf(activity).getNextStartedActivity();
	}

	private boolean converting() {
		// Mode 0 is MODE_PRIVATE; the key is the flag that VideoToAudioService writes in
		// setProcessing.
		return RuntimeEnvironment.getApplication().getSharedPreferences("all_media_converter_rating", 0)
				.getBoolean("v2a_converting", false);
	}

	@Test
	public void defaultOptionsExtractHighQualityMp3AndOpenTheResult() throws Exception {
		// A 3-second clip, so the output's length can be checked.
		ExtractAudio activity = open(TestMedia.clip(new File(movies, "holiday.mp4"), 3));

		Intent result = extract(activity);

		// Default options give the base name plus "_high_quality.mp3" in the output folder.
		File mp3 = new File(output, "holiday_high_quality.mp3");
		assertEquals(ShowDialogueAudio.class.getName(), result.getComponent().getClassName());
		assertEquals(mp3.getPath(), result.getStringExtra("file_path"));
		assertTrue(activity.isFinishing());
		assertEquals("mp3", TestMedia.probe(mp3, "stream=codec_name"));
		// Duration within 0.2 s of the 3-second clip.
		assertEquals(3, TestMedia.seconds(mp3), 0.2);
		// -q:a 0 gives this tone about 78 kbps; -q:a 4 gives under 40.
		assertTrue(Integer.parseInt(TestMedia.probe(mp3, "format=bit_rate")) > 60000);
	}

	@Test
	public void optionsNameTheOutputAndSetTheEncoder() throws Exception {
		File clip = TestMedia.clip(new File(movies, "holiday.mp4"), 3);

		ExtractAudio activity = open(clip);
		((RadioGroup) activity.findViewById(R.id.mode_)).check(R.id.advanced);
		((RadioGroup) activity.findViewById(R.id.encoding)).check(R.id.cbr);
		((Spinner) activity.findViewById(R.id.bitrate_spinner)).setSelection(3);
		// Advanced mode, CBR and spinner position 3 are chosen before this idle; the file name and
		// stream bitrate below show that 128 kbps was picked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new File(output, "holiday_128kbps.mp3").getPath(), extract(activity).getStringExtra("file_path"));
		assertEquals(128000, Integer.parseInt(TestMedia.probe(new File(output, "holiday_128kbps.mp3"), "stream=bit_rate")));

		activity = open(clip);
		((RadioGroup) activity.findViewById(R.id.format)).check(R.id.aac);
		// Choosing AAC drops the quality suffix and gives the .aac extension.
		assertEquals(new File(output, "holiday.aac").getPath(), extract(activity).getStringExtra("file_path"));
		assertEquals("aac", TestMedia.probe(new File(output, "holiday.aac"), "stream=codec_name"));
	}

	@Test
	public void unreadableInputShowsTryAgain() throws Exception {
		File broken = new File(movies, "broken.mp4");
		movies.mkdirs();
		Files.write(broken.toPath(), "not a video".getBytes());
		// The file is not a video, so ffmpeg exits non-zero and the service stores "try again".
		ExtractAudio activity = open(broken);

		activity.findViewById(R.id.extract_button).performClick();
		TestMedia.waitFor(() -> activity.getString(R.string.try_again).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("try again", service.getOutputPath());
		// No result screen opens, and the success toast never shows.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(ShadowToast.showedToast(activity.getString(R.string.convetred_to_audio)));
		// The screen goes back to its options, so the user can extract again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.extract_button).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
	}

	@Test
	public void secondScreenWaitsWhileAConversionRuns() throws Exception {
		// ffmpeg reads the video from a pipe, so the conversion runs until the test writes it.
		File pipe = new File(movies, "live.mkv");
		movies.mkdirs();
		// mkfifo creates a named pipe; exit code 0 means it was made.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		open(pipe).findViewById(R.id.extract_button).performClick();
		// True right after the click, since the flag is set before ffmpeg's thread starts.
		assertTrue(service.isProcessing());
		assertTrue(converting());

		ExtractAudio second = open(TestMedia.clip(new File(movies, "holiday.mp4"), 1));
		// The second screen sees the busy service, hides Extract and shows the wait toast.
		assertEquals(View.GONE, second.findViewById(R.id.extract_button).getVisibility());
		assertEquals(second.getString(R.string.wait), ShadowToast.getTextOfLatestToast());

		File video = TestMedia.clip(new File(movies, "holiday.mkv"), 1);
		// Writing a whole clip and closing the pipe ends ffmpeg's input so it can finish.
		try (OutputStream out = Files.newOutputStream(pipe.toPath())) {
			Files.copy(video.toPath(), out);
		}
		TestMedia.waitFor(() -> !service.isProcessing());
		// The preference flag clears together with the service's busy state.
		assertFalse(converting());
		// The output name comes from the pipe's base name, live.
		assertTrue(new File(output, "live_high_quality.mp3").exists());
	}
}
