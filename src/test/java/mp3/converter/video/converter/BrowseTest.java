/*
 * Robolectric tests of the folder browser in both sections: index puts video rows into the media
 * store, the activity loads them, open clicks a folder and pick clicks a video. Folders and videos
 * are listed newest first, a folder with an empty name is left out, and a video opens ExtractAudio
 * or TrimVideo depending on the section. A video without a readable duration shows an error
 * instead.
 */
package mp3.converter.video.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;

import mp3.converter.video.converter.activity.ExtractAudio;
import mp3.converter.video.converter.activity.MainActivity;
import mp3.converter.video.converter.activity.TrimVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		TestMedia.mediaStore();
		// Runs AsyncTasks at once on the calling thread, so loading finishes inside the test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Indexes a video in the media provider stand-in, as the device's scanner would. */
	private static String index(String folder, String name, long taken) throws Exception {
		File file = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), folder + "/" + name), 1);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DATA, file.getPath());
		values.put(MediaStore.Video.Media.TITLE, name);
		values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder);
		// Using the folder name's hashCode as the bucket id gives every video of one folder the
		// same bucket.
		values.put(MediaStore.Video.Media.BUCKET_ID, folder.hashCode());
		values.put(MediaStore.Video.Media.DATE_TAKEN, taken);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		return file.getPath();
	}

	private String row(ListView list, int position, int textId) {
		// Builds a fresh row with no recycled view and reads one text field from it.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	private ListView open(int folder) {
		// Idles the main looper so queued loading and view updates finish before the click and
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView folders = activity.findViewById(R.id.folder_listview);
		shadowOf(folders).performItemClick(folder);
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(R.id.video_listview);
	}

	private Intent pick(ListView videos, int position) {
		shadowOf(videos).performItemClick(position);
		// null when the click started nothing, as for a video without a duration.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void foldersListVideosThatOpenEachSectionsScreen() throws Exception {
		String b = index("Camera", "b_clip.mp4", 1000);
		String a = index("Camera", "a_clip.mp4", 2000);
		index("Movies", "newest.mp4", 3000);
		index("", "no_folder.mp4", 4000);
		// Only a_clip.mp4 gets a duration, so only it can be opened.
		ShadowMediaMetadataRetriever.addMetadata(a, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ListView folders = activity.findViewById(R.id.folder_listview);
		ViewFlipper flipper = activity.findViewById(R.id.fragment_create_gallery_flipper);
		// Two folders, not three: the empty-named one is left out, and Movies, newest at 3000,
		// comes before Camera, newest at 2000.
		assertEquals(2, folders.getAdapter().getCount());
		assertEquals("Movies", row(folders, 0, android.R.id.text1));
		assertEquals("1", row(folders, 0, android.R.id.text2));
		assertEquals("Camera", row(folders, 1, android.R.id.text1));
		assertEquals("2", row(folders, 1, android.R.id.text2));

		ListView videos = open(1);
		assertSame(videos, flipper.getCurrentView());
		assertEquals(2, videos.getAdapter().getCount());
		// a_clip.mp4, taken at 2000, comes before b_clip.mp4, taken at 1000.
		assertEquals("a_clip.mp4", row(videos, 0, android.R.id.text1));
		assertEquals("b_clip.mp4", row(videos, 1, android.R.id.text1));
		// The up arrow and the back key both return to the folder list.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertSame(folders, flipper.getCurrentView());
		open(1);
		activity.onBackPressed();
		assertSame(folders, flipper.getCurrentView());

		Intent extract = pick(open(1), 0);
		assertEquals(ExtractAudio.class.getName(), extract.getComponent().getClassName());
		assertEquals(a, extract.getStringExtra("videofilename"));

		TabHost tabs = activity.findViewById(android.R.id.tabhost);
		// The same folder and video in the cutter section open TrimVideo instead.
		tabs.setCurrentTabByTag("video_cutter");
		Intent trim = pick(open(1), 0);
		assertEquals(TrimVideo.class.getName(), trim.getComponent().getClassName());
		assertEquals(a, trim.getStringExtra("videofilename"));

		// A section shown again starts at its folders, so back leaves the app.
		tabs.setCurrentTabByTag("video_to_audio");
		// Lets the tab switch settle before back is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		activity.onBackPressed();
		assertSame(activity.findViewById(R.id.folder_listview),
				((ViewFlipper) activity.findViewById(R.id.fragment_create_gallery_flipper)).getCurrentView());
		// No row was expanded, so back fell through to the activity and finished it.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void videoWithoutReadableDurationShowsErrorAndOpensNothing() throws Exception {
		index("Camera", "broken.mp4", 1000);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// broken.mp4 has no duration metadata, so clicking it starts nothing and shows
		// error_playing.
		assertNull(pick(open(0), 0));
		assertEquals(activity.getString(R.string.error_playing), ShadowToast.getTextOfLatestToast());
	}
}
