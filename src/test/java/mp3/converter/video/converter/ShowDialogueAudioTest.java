/*
 * One Robolectric test walks the result dialogue for an MP3 path: the label, Play handing the file
 * to PlayVideoActivity as a URI, Ringtone inserting an audio row and making it the default
 * ringtone before returning to MainActivity, a second Ringtone press that changes nothing, and
 * Cancel.
 */
package mp3.converter.video.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import mp3.converter.video.converter.activity.MainActivity;
import mp3.converter.video.converter.activity.ShowDialogueAudio;
import mp3.converter.video.converter.result.PlayVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowDialogueAudioTest {

	@Test
	public void showsTheFilePlaysItAndSetsItAsRingtone() throws Exception {
		TestMedia.mediaStore();
		// The device's path: MediaStore files it under the external volume by its /storage prefix.
		File mp3 = new File("/storage/emulated/0/VideoConverter/song_high_quality.mp3");
		// Only the "file_path" extra is given; the dialogue derives its label and the row's title
		// from it.
		Intent intent = new Intent().putExtra("file_path", mp3.getPath());
		Activity dialogue = Robolectric.buildActivity(ShowDialogueAudio.class, intent).setup().get();
		// The label shows the file's name, not its full path.
		assertEquals("Output file : song_high_quality.mp3", ((TextView) dialogue.findViewById(R.id.info)).getText().toString());

		dialogue.findViewById(R.id.play).performClick();
		Intent play = shadowOf(dialogue).getNextStartedActivity();
		// Resolving through the package manager checks which activity the play intent reaches.
		assertEquals(PlayVideoActivity.class.getName(),
				dialogue.getPackageManager().resolveActivity(play, 0).activityInfo.name);
		Activity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
		VideoView video = (VideoView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		// The intent has no "video_path" extra, so PlayVideoActivity plays its data URI, which is
		// the file URI.
		assertEquals(Uri.fromFile(mp3).toString(), shadowOf(video).getVideoURIString());

		dialogue.findViewById(R.id.ringtone).performClick();
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(dialogue, RingtoneManager.TYPE_RINGTONE);
		try (Cursor row = dialogue.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			// Exactly one audio row exists after the first press.
			assertEquals(1, row.getCount());
			row.moveToFirst();
			// The default ringtone URI ends in the id of the inserted row.
			assertEquals(row.getLong(0), ContentUris.parseId(ringtone));
			assertEquals("song_high_quality", row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
			// The row is titled by the base name and typed audio/mp3, with IS_RINGTONE set.
			assertEquals("audio/mp3", row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE)));
			assertEquals(1, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)));
		}
		assertEquals(dialogue.getString(R.string.ringtone_changed), ShadowToast.getTextOfLatestToast());
		// After a success, the dialogue opens MainActivity and finishes.
		assertEquals(MainActivity.class.getName(), shadowOf(dialogue).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialogue.isFinishing());

		// The file has its row already, so the insert fails and the ringtone stays as it is.
		Activity again = Robolectric.buildActivity(ShowDialogueAudio.class, intent).setup().get();
		again.findViewById(R.id.ringtone).performClick();
		// The default ringtone still points at the first row.
		assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(again, RingtoneManager.TYPE_RINGTONE));
		// Still one toast in total: the failed second press shows none.
		assertEquals(1, ShadowToast.shownToastCount());

		Activity cancelled = Robolectric.buildActivity(ShowDialogueAudio.class, intent).setup().get();
		cancelled.findViewById(R.id.cancel).performClick();
		assertTrue(cancelled.isFinishing());
	}
}
