/*
 * Shows the name of a finished audio file passed in under "file_path" and offers three actions:
 * close the screen, play the file, or make it the default ringtone and return to MainActivity. The
 * path is read once in onCreate and kept in a field that every click handler reads.
 */
package mp3.converter.video.converter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import mp3.converter.video.converter.R;

@SuppressLint("NewApi")
public class ShowDialogueAudio extends Activity {
	Button cancel, ringtone, play;
	TextView info;
	String path;
	private Toolbar mToolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_dialogue);
		// The launching intent must carry "file_path"; the name shown is the last part of that
		// path.
		path = getIntent().getStringExtra("file_path");
		File file = new File(path);
		String msg = file.getName();
		info = (TextView) findViewById(R.id.info);
		cancel = (Button) findViewById(R.id.cancel);
		ringtone = (Button) findViewById(R.id.ringtone);
		play = (Button) findViewById(R.id.play);
		info.setText(getString(R.string.out_put_file) + " : " + msg);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});

		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Uri uri = Uri.fromFile(new File(path));
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				// The view intent is limited to this app's own package, so only an audio player
				// declared in this app can receive it.
				intent.setPackage(getPackageName());
				intent.setDataAndType(uri, "audio/*");
				startActivity(intent);

			}
		});

		ringtone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The ringtone is set before MainActivity opens and this screen closes, so its
				// toast appears over the next screen.
				setRingtone(path);
				Intent intent = new Intent(ShowDialogueAudio.this,
						MainActivity.class);
				startActivity(intent);

				finish();

			}
		});

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home button closes this screen like the cancel button.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adds a MediaStore audio row for the file, flagged as a ringtone, then makes that new row the
	 * default ringtone. The insert must come first, because the row's URI only exists once it
	 * returns. When it fails, the ringtone is left as it is and no toast is shown.
	 */
	private void setRingtone(String path) {

		File outFile = new File(path);
		long fileSize = outFile.length();
		String fileName = outFile.getName();
		int last_index = fileName.lastIndexOf(".");
		// The file name must contain a dot; the title keeps everything before the last one, so
		// "song.m4a" gives "song".
		String fileNamewithoutExtension = fileName.substring(0, last_index);
		// The MIME type follows the path's suffix: "song.m4a" gives "audio/mp4a-latm", and any
		// suffix not listed keeps "audio/mpeg".
		String mimetype = "audio/mpeg";
		if (path.endsWith(".m4a")) {
			mimetype = "audio/mp4a-latm";
		} else if (path.endsWith(".wav")) {
			mimetype = "audio/wav";
		} else if (path.endsWith(".mp3")) {
			mimetype = "audio/mp3";
		} else if (path.endsWith(".aac")) {
			mimetype = "audio/aac";
		}
		String artistname = "" + getResources().getText(R.string.artist_name);
		Uri mediaStore_uri = Uri.fromFile(new File(path));
		File mediastoreFile = new File(mediaStore_uri.getPath());

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, fileNamewithoutExtension);
		values.put(MediaStore.MediaColumns.SIZE, fileSize);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimetype);
		values.put(MediaStore.Audio.AudioColumns.ARTIST, artistname);
		values.put(MediaStore.Audio.AudioColumns.DURATION, 230);
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);

		// The insert goes to the audio table that MediaStore picks for this file's storage
		// location.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(mediastoreFile
				.getAbsolutePath());
		Uri newUri = getContentResolver().insert(uri, values);
		if (newUri == null) {
			return;
		}
		RingtoneManager.setActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_RINGTONE, newUri);
		Toast.makeText(ShowDialogueAudio.this,
				getString(R.string.ringtone_changed), Toast.LENGTH_SHORT)
				.show();

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
