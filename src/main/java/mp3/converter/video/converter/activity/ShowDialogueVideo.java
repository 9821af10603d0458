/*
 * Shows the name of a finished video passed in under "file_path" and lets the user close the
 * screen or open the file in PlayVideoActivity. On creation it also ends the process whose id the
 * caller passed under "pid".
 */
package mp3.converter.video.converter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import mp3.converter.video.converter.R;
import mp3.converter.video.converter.result.PlayVideoActivity;

@SuppressLint("NewApi")
public class ShowDialogueVideo extends Activity {
	Button cancel, play;
	TextView info;
	String path;
	private Toolbar mToolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_dialogue_video);
		Intent intent = getIntent();
		path = intent.getStringExtra("file_path");
		// When the sender gives no "pid", this reads 0.
		int pid = intent.getIntExtra("pid", 0);
		android.os.Process.killProcess(pid);
		File file = new File(path);
		String msg = file.getName();
		info = (TextView) findViewById(R.id.info);
		cancel = (Button) findViewById(R.id.cancel);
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
				// The stored path is handed on under "video_path", the key PlayVideoActivity
				// receives it by.
				Intent intent = new Intent(ShowDialogueVideo.this,
						PlayVideoActivity.class);
				intent.putExtra("video_path", path);
				startActivity(intent);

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
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
