/*
 * Exposes an AIDL binder whose start call builds an ffmpeg argument list, marks the service busy
 * and runs ffmpeg on a new thread. When ffmpeg exits, that thread stores the output path or "try
 * again", clears the busy flag and broadcasts, so receivers call getOutputPath and isProcessing
 * afterwards. The busy flag is mirrored in shared preferences so other screens can read it.
 */
package mp3.converter.video.converter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mp3.converter.video.converter.activity.ExtractAudio;

/**
 * Extracts a video's sound to MP3 or AAC with the ffmpeg program, one job at a time, and
 * broadcasts ExtractAudio.mBroadcastStringAction when a job ends.
 */
public class VideoToAudioService extends Service {
	/**
	 * volatile because the worker thread writes these fields and binder threads read them.
	 */
	private volatile boolean processing = false;
	private volatile String outputPath;

	private final VideoToAudioInterface.Stub mBinder = new VideoToAudioInterface.Stub() {
		@Override
		public void start(String input, final String output, String format, String encoding,
				String bitrate, int quality, int duration) {
			final List<String> args = new ArrayList<String>(Arrays.asList("-i", input, "-vn"));
			// AAC always uses the bitrate; MP3 uses it only for "cbr" and otherwise uses variable
			// quality -q:a, where 0 is the highest.
			if (format.equals("aac")) {
				args.addAll(Arrays.asList("-c:a", "aac", "-b:a", bitrate));
			} else if (encoding.equals("cbr")) {
				args.addAll(Arrays.asList("-c:a", "libmp3lame", "-b:a", bitrate));
			} else {
				args.addAll(Arrays.asList("-c:a", "libmp3lame", "-q:a", String.valueOf(quality)));
			}
			args.add(output);
			// Set before the thread starts, so isProcessing is already true when start returns.
			setProcessing(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					outputPath = ffmpeg(args) ? output : "try again";
					// Cleared before the broadcast, so a receiver already sees the finished state.
					setProcessing(false);
					sendBroadcast(new Intent(ExtractAudio.mBroadcastStringAction));
				}
			}).start();
		}

		@Override
		public boolean isProcessing() {
			return processing;
		}

		@Override
		public String getOutputPath() {
			return outputPath;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void setProcessing(boolean running) {
		getSharedPreferences("all_media_converter_rating", MODE_PRIVATE).edit()
				.putBoolean("v2a_converting", running).commit();
		processing = running;
	}

	/**
	 * Runs ffmpeg with the given arguments, overwriting the output, and tells whether it succeeded.
	 */
	static boolean ffmpeg(List<String> args) {
		List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
		command.addAll(args);
		try {
			// stderr merges into stdout, which is discarded, so no pipe buffer can fill up and
			// stall ffmpeg while waitFor blocks.
			Process process = new ProcessBuilder(command).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("/dev/null"))).start();
			return process.waitFor() == 0;
		} catch (Exception e) {
			Log.e("ffmpeg", "could not run " + command, e);
			return false;
		}
	}
}
