/*
 * Helpers shared by the trimming tests. They make real clips with the ffmpeg command-line tool,
 * read them back with ffprobe, register the media provider stub, and pump the main looper while
 * the app's work runs elsewhere. Both tools must be on the PATH of the machine running the tests.
 * Any nonzero exit or failure to start fails the test with the tool's output.
 */
package mp3.converter.video.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;

/** Clips made with ffmpeg, read back with ffprobe, and waiting for the app's background work. */
public class TestMedia {

	/** Registers the media provider stand-in, as the device would have it. */
	public static void mediaStore() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** A test picture with a sine tone, of the given length in seconds. */
	public static File clip(File file, int seconds) {
		file.getParentFile().mkdirs();
		// Two lavfi sources give a 160x120 test pattern at 10 frames a second and a sine tone.
		// -shortest ends at the shorter one, and -y overwrites a clip left by an earlier run.
		run("ffmpeg", "-nostdin", "-y", "-loglevel", "error",
				"-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
				"-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", file.getPath());
		return file;
	}

	/** One of ffprobe's entries, e.g. "format=duration" or "stream=codec_name". */
	public static String probe(File file, String entry) {
		// nw=1:nk=1 prints bare values one per line, so only the first value is kept, such as the
		// first stream's codec when there are several.
		return run("ffprobe", "-v", "error", "-show_entries", entry, "-of", "default=nw=1:nk=1",
				file.getPath()).trim().split("\n")[0];
	}

	public static double seconds(File file) {
		return Double.parseDouble(probe(file, "format=duration"));
	}

	private static String run(String... command) {
		try {
			// Stderr is merged into stdout, and the output is read fully before waitFor, so the
			// tool cannot block on a full pipe and its errors end up in the failure message.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			InputStream in = process.getInputStream();
			String out = new String(in.readAllBytes());
			assertEquals(out, 0, process.waitFor());
			return out;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, for work that other threads post to it. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		// The check runs before any wait, so a condition already true costs nothing. Otherwise it
		// polls every 20 ms, idling the main looper each time, for up to 60 seconds.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
