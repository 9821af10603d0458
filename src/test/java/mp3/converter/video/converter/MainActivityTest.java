/*
 * Starts whatever activity the manifest's launch intent names and checks the first screen: the
 * toolbar title, both tab labels, the audio section selected with its fragment in realtabcontent,
 * and its flipper on the folder list.
 */
package mp3.converter.video.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import mp3.converter.video.converter.activity.VideoToAudioFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherShowsToolbarAndBothSectionsWithFoldersFirst() throws Exception {
		// Sets up TestMedia's media store first so the folder list can load.
		TestMedia.mediaStore();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolving the class from the launch intent checks the manifest's launcher entry, not
		// just MainActivity.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals("Video to MP3 Converter", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		TabHost tabs = activity.findViewById(android.R.id.tabhost);
		// The labels come from the string resources passed to setIndicator.
		assertEquals("Video to audio", shadowOf(shadowOf(tabs).getSpecByTag("video_to_audio")).getIndicatorLabel());
		assertEquals("Video cutter", shadowOf(shadowOf(tabs).getSpecByTag("video_cutter")).getIndicatorLabel());
		// The first added tab is current.
		assertEquals("video_to_audio", tabs.getCurrentTabTag());
		assertTrue(((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentById(R.id.realtabcontent) instanceof VideoToAudioFragment);
		ViewFlipper flipper = activity.findViewById(R.id.fragment_create_gallery_flipper);
		// The folder list is the flipper's shown child, before any video list is opened.
		assertSame(activity.findViewById(R.id.folder_listview), flipper.getCurrentView());
	}
}
