/*
 * Hosts the two sections as FragmentTabHost tabs under a toolbar with the up arrow shown, and
 * routes menu selections and the back key to whichever section fragment is showing. Back first
 * collapses an expanded row in that section and leaves the activity only when none is expanded.
 */
package mp3.converter.video.converter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import mp3.converter.video.converter.R;

/**
 * The start: a toolbar and the two sections, Video to audio first and Video cutter.
 */
public class MainActivity extends AppCompatActivity {
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab; it ties the tabs to the fragment manager and to the
		// container that holds the shown fragment.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec("video_to_audio").setIndicator(getString(R.string.video_to_audio)),
				VideoToAudioFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("video_cutter").setIndicator(getString(R.string.video_cutter)),
				VideoCutterFragment.class, null);
	}

	private Fragment currentFragment() {
		// Fragments are tagged with their tab's tag, so this finds the "video_to_audio" or
		// "video_cutter" fragment.
		return getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The section handles the item first, such as the home arrow; the activity's default runs
		// only if the section declines it.
		return currentFragment().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = currentFragment();
		if (fragment instanceof VideoToAudioFragment && ((VideoToAudioFragment) fragment).hasRowExpanded()) {
			((VideoToAudioFragment) fragment).collapseRows();
		} else if (fragment instanceof VideoCutterFragment && ((VideoCutterFragment) fragment).hasRowExpanded()) {
			((VideoCutterFragment) fragment).collapseRows();
		} else {
			super.onBackPressed();
		}
	}
}
