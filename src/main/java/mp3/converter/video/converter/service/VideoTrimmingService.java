/*
 * As an IntentService, it runs each request's onHandleIntent on one worker thread, in arrival
 * order. It reads the file names and times from extras, runs ffmpeg, and sends the output path or
 * "try again" as the "text" entry of a Message.
 */
package mp3.converter.video.converter.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.util.Arrays;

/**
 * Cuts a range of whole seconds out of a video with the ffmpeg program, into a file of the
 * input's container, and replies through the Messenger that it is given.
 */
public class VideoTrimmingService extends IntentService {

	public VideoTrimmingService() {
		super("VideoTrimmingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String input = intent.getStringExtra("inputFileName");
		String output = intent.getStringExtra("outputFileName");
		int start = intent.getIntExtra("start", 0);
		int duration = intent.getIntExtra("duration", 0);
		Log.i("VideoTrimmingService", intent.getStringExtra("type") + " " + input + " to " + output);

		// -ss before -i seeks the input, and -t limits the length; with no codec options, ffmpeg
		// picks the output container's default encoders.
		boolean done = VideoToAudioService.ffmpeg(Arrays.asList("-ss", String.valueOf(start), "-i", input,
				"-t", String.valueOf(duration), output));

		Message message = Message.obtain();
		Bundle data = new Bundle();
		data.putString("text", done ? output : "try again");
		message.setData(data);
		try {
			((Messenger) intent.getParcelableExtra("messenger")).send(message);
		} catch (Exception e) {
			// Reached when the messenger extra is missing or its receiver is gone; the reply is
			// then lost.
			e.printStackTrace();
		}
	}
}
