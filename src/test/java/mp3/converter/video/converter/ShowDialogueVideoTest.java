/*
 * Checks the screen shown after a cut. Opened with a file path, it shows the file's name and its
 * play button starts PlayVideoActivity with that same path. Its cancel button closes it. No clip
 * is written, since the shadowed views never read the file.
 */
package mp3.converter.video.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import mp3.converter.video.converter.activity.ShowDialogueVideo;
import mp3.converter.video.converter.result.PlayVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowDialogueVideoTest {

	@Test
	public void showsTheCutAndPlaysIt() {
		String cut = new File(Environment.getExternalStorageDirectory(), "VideoConverter/party_trim1.mp4").getPath();
		Intent intent = new Intent().putExtra("file_path", cut).putExtra("pid", android.os.Process.myPid());
		Activity dialogue = Robolectric.buildActivity(ShowDialogueVideo.class, intent).setup().get();
		assertEquals("Output file : party_trim1.mp4", ((TextView) dialogue.findViewById(R.id.info)).getText().toString());

		dialogue.findViewById(R.id.play).performClick();
		// The click only records the intent; nothing is launched, so the player is built from that
		// intent by hand on the next lines.
		Intent play = shadowOf(dialogue).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		Activity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
		// The test takes the VideoView as the first child of the content frame, so the player must
		// keep the video as its root view.
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		// The shadow records the path given to setVideoPath, which shows the path crossed both
		// intents unchanged.
		assertEquals(cut, shadowOf(video).getVideoPath());

		dialogue.findViewById(R.id.cancel).performClick();
		// isFinishing turns true as soon as finish() is called, though Robolectric does not
		// destroy the activity here.
		assertTrue(dialogue.isFinishing());
	}
}
