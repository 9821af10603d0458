/*
 * Lets the user preview a video and turn its audio track into an mp3 or aac file through a bound
 * background service. onCreate builds the player and the format, mode, encoding and quality
 * controls, binds the service and loads the ads. The controls only fill the audio_* fields and
 * switch which option rows are visible. Pressing extract turns those fields into an output name
 * and a service start call, while a timer advances the progress bar. The service's broadcast,
 * received only while the screen is resumed, supplies the output path, which either opens the
 * result screen or brings the options back.
 */
package mp3.converter.video.converter.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mp3.converter.video.converter.R;
import mp3.converter.video.converter.model.VideoPlayerState;
import mp3.converter.video.converter.service.JithinUtils;
import mp3.converter.video.converter.service.VideoToAudioInterface;
import mp3.converter.video.converter.util.FileUtils;
import mp3.converter.video.converter.util.StringManager;

public class ExtractAudio extends AppCompatActivity implements ServiceConnection{
	public static final int progress_bar_type = 0;
	public static final String mBroadcastStringAction ="test_broadcast" ;
	/**
	 * Static flag shared by all instances: set true in onCreate and false in onDestroy.
	 */
	private static boolean isActivityRunning = false;
	private Toolbar mToolbar;
	private RadioGroup mode;
	private RadioGroup encoding;
	private RadioGroup format;
	private SeekBar seekBar;
	private LinearLayout bitrateLayout;
	private LinearLayout encodingBitrateLayout;
	private LinearLayout qualityLayout;
	private LinearLayout progressLayout;
	private TextView qualityText;
	private VideoView videoView;

	/**
	 * Defaults match the first spinner entry, 320 kbps, and the initial mp3 and VBR selections;
	 * the listeners overwrite them as the user changes the controls.
	 */
	private String audio_bitrate="320k";

	private String audio_format="mp3";
	private String audio_encoding="vbr";

	/**
	 * Raw seek bar position from 0 to 9; extractAudio inverts it before passing it to the service.
	 */
	private int audio_quality=0;
	private Button extract;

	/**
	 * Holds the video path and the playback position that is saved in onPause and restored in
	 * onResume.
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	private IntentFilter mIntentFilter;

	int id=1;
	private String outputFile;
	/**
	 * Set by extractAudio; it is only read in onResume, where it gates a log line.
	 */
	private boolean isFfmpegUsedOnce=false;
	/**
	 * Duration in milliseconds, taken from the file's metadata in onCreate and used for the
	 * progress timer and the service call.
	 */
	private int video_duration;
	private VideoToAudioInterface mService;
	TelephonyManager mgr;
	private JithinUtils.ServiceToken mToken;
	protected AdView adView;
	private InterstitialAd mInterstitialAd;
	ProgressBar progressBar;
	private CountDownTimer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes the screen unless the package name's hash equals the value returned by
		// StringManager.getMillco().
		if(getPackageName().hashCode()!=StringManager.getMillco())
			ExtractAudio.this.finish();
		isActivityRunning=true;
		mgr=(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		if(mgr != null)
			mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);

		// Binding is asynchronous: mService stays null until onServiceConnected runs, and
		// extractAudio starts nothing before that.
		mToken = JithinUtils.bindToService(this, this);

		setContentView(R.layout.extract_audio);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		// The caller must supply the video path under the "videofilename" extra.
		Bundle extras = getIntent().getExtras();
		videoPlayerState.setFilename(extras.getString("videofilename"));

		videoView =  (VideoView) this.findViewById(R.id.VideoView);

		int width=getScreenDimen("width");
		// Sizes the player to a 16:9 box across the full screen width, for example width 1080
		// gives 1080/16.0*9.0 = 607.5, truncated to 607.
		int height=(int) ((width/16.0)*9.0);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,height);
		videoView.setLayoutParams(params);
		videoView.setVideoPath(videoPlayerState.getFilename());
		
		MediaController mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		videoView.requestFocus();
		videoView.start();


		Spinner spinner = (Spinner) findViewById(R.id.bitrate_spinner);
		List<SpinnerItem> items = new ArrayList<SpinnerItem>(7);
		items.add(new SpinnerItem("320 kbps"));
		items.add(new SpinnerItem("256 kbps"));
		items.add(new SpinnerItem("192 kbps"));
		items.add(new SpinnerItem("128 kbps"));
		items.add(new SpinnerItem("96 kbps"));
		items.add(new SpinnerItem("64 kbps"));
		items.add(new SpinnerItem("32 kbps"));
		CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, items);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				SpinnerItem i = (SpinnerItem) adapterView.getItemAtPosition(position);
				String bitrate=i.getName();
				// Keeps the text before the last space and appends "k", so "192 kbps" becomes
				// "192k", the form used in the cbr output name.
				audio_bitrate = bitrate.substring(0,bitrate.lastIndexOf(" "));
				audio_bitrate +="k";
				Log.e("bit rate",audio_bitrate);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		encodingBitrateLayout=(LinearLayout)findViewById(R.id.encoding_bitrate_layout);
		encodingBitrateLayout.setVisibility(View.GONE);

		qualityLayout=(LinearLayout)findViewById(R.id.qulaity_layout);
		bitrateLayout=(LinearLayout)findViewById(R.id.bitrate_layout);
		progressLayout =(LinearLayout) findViewById(R.id.progress_layout);
		progressBar = (ProgressBar) findViewById(R.id.ex_progress);

		progressLayout.setVisibility(View.GONE);

		mode=(RadioGroup)findViewById(R.id.mode_);    	
		mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Changing the selection with check() makes the encoding listener run first; the
				// visibility set afterwards here overrides what it set.
				if(checkedId==R.id.advanced)
				{
					encoding.check(R.id.vbr);
					if(format.getCheckedRadioButtonId()==R.id.mp3)
					{
						qualityLayout.setVisibility(View.VISIBLE);
						encodingBitrateLayout.setVisibility(View.VISIBLE);
					}
					Toast.makeText(getApplicationContext(),getString(R.string.advanced_mode), Toast.LENGTH_SHORT).show();
				}
				else if(checkedId==R.id.simple)
				{	
					// In simple mode the encoding is VBR, the quality bar is shown only for mp3,
					// and the encoding and bitrate choice is always hidden.
					encoding.check(R.id.vbr);
					if(format.getCheckedRadioButtonId()==R.id.mp3)
						qualityLayout.setVisibility(View.VISIBLE);
					else
						qualityLayout.setVisibility(View.GONE);
					encodingBitrateLayout.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(),getString(R.string.simple_mode), Toast.LENGTH_SHORT).show();
				}
			}

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}

		});

		format=(RadioGroup)findViewById(R.id.format);    	
		format.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId==R.id.mp3)
				{
					audio_format="mp3";
					// The encoding and bitrate row is shown only outside simple mode, while the
					// quality bar is shown for mp3 in both modes.
					if(mode.getCheckedRadioButtonId()!=R.id.simple)
						encodingBitrateLayout.setVisibility(View.VISIBLE);
					qualityLayout.setVisibility(View.VISIBLE);
				}
				else if(checkedId==R.id.aac)
				{
					audio_format="aac";
					qualityLayout.setVisibility(View.GONE);
					encodingBitrateLayout.setVisibility(View.GONE);
				}
			}

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}

		});

		encoding=(RadioGroup)findViewById(R.id.encoding);    	
		encoding.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// VBR is driven by the quality bar and CBR by the bitrate spinner, so exactly one
				// of the two rows is visible.
				if(checkedId==R.id.vbr)
				{
					audio_encoding="vbr";
					qualityLayout.setVisibility(View.VISIBLE);
					bitrateLayout.setVisibility(View.GONE);
				}
				else if(checkedId==R.id.cbr)
				{
					audio_encoding="cbr";
					qualityLayout.setVisibility(View.GONE);
					bitrateLayout.setVisibility(View.VISIBLE);
				}
			}

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}

		});

		qualityText =(TextView) findViewById(R.id.quality_text);
		seekBar =(SeekBar)findViewById(R.id.quality_seekbar);
		// The bar runs from 0 to 9 and starts at 9, the best quality; audio_quality must match it
		// because the listener only fires on later changes.
		seekBar.setMax(9);
		seekBar.setProgress(9);
		audio_quality=9;
		qualityText.setText(getString(R.string.quality)+": "+audio_quality);
		seekBar.setOnSeekBarChangeListener(seekBarListener) ;

		extract =(Button)findViewById(R.id.extract_button);
		extract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pauses the preview, starts the conversion and then offers the one-time
				// interstitial.
				videoView.pause();
				extractAudio();
				showInterstitial();
			}
		});

		// The metadata value in milliseconds replaces this value; if it can't be read or parsed,
		// the screen shows an error and closes.
		video_duration=videoView.getDuration();
		MediaMetadataRetriever retriever=new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPlayerState.getFilename());
			video_duration=Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ExtractAudio.this, getString(R.string.error_playing), Toast.LENGTH_LONG).show();
			ExtractAudio.this.finish();
		} finally {
			try {
				// Releases the retriever on both the success and the failure path.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(R.string.video_to_audio);
		int pid=android.os.Process.myPid();
		Log.e("pid",""+pid);

		loadad();
		loadInterstitial();
		initIntentFilter();
	}



	/**
	 * Builds a smart banner in the ad container; it stays hidden until the listener reports that
	 * an ad has loaded.
	 */
	private void loadad(){
		try
		{
			if(adView != null)
			{
				adView=null;
			}

			adView= new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getResources().getString(R.string.ad_id));
			LinearLayout  linearlayout = (LinearLayout) findViewById(R.id.linearlayout_ad);
			linearlayout.removeAllViews();
			linearlayout.addView(adView);

			AdRequest adRequest = new AdRequest.Builder()

			.addTestDevice(getResources().getString(R.string.test_device_id))
					.build();
			adView.loadAd(adRequest);
			adView.setVisibility(View.GONE);
			adView.setAdListener(new AdListener()
            {
				@Override
				public void onAdLoaded()
				{
					if(adView != null)
					{
						adView.setVisibility(View.VISIBLE);
					}
				}

			});


		}
		catch(Exception e)
		{
			e.printStackTrace();

		}
	}

	/**
	 * Loads an interstitial only while the "ad_shown" preference is false, so once one has been
	 * shown later visits skip loading.
	 */
	void loadInterstitial()
	{
		SharedPreferences pref = getSharedPreferences("all_media_converter_rating", MODE_PRIVATE);
		boolean adShown=pref.getBoolean("ad_shown", false);
		Log.e("load",""+adShown);

		if(!adShown) {
			mInterstitialAd= new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
				}
			});
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(getResources().getString(R.string.test_device_id))
			.build();
			mInterstitialAd.loadAd(adRequest);

		}
	}
	/**
	 * Shows the interstitial only if it has finished loading, then commits "ad_shown" as true so
	 * it is shown at most once per install; otherwise it does nothing.
	 */
	private void showInterstitial() {
		SharedPreferences pref = getSharedPreferences("all_media_converter_rating", MODE_PRIVATE);
		boolean adShown=pref.getBoolean("ad_shown", false);
		Log.e("show",""+adShown);
		if(!adShown) {
			if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("ad_shown", true);
				edit.commit();
				adShown=pref.getBoolean("ad_shown", false);
				Log.e("set",""+adShown);
			} else {
				return;
			}
		}
		else
		{
			return;
		}
	}



	/**
	 * Builds the output name from the chosen options and, only when the service is bound, hides
	 * the extract button, starts the progress timer and asks the service to convert.
	 */
	protected void extractAudio() {
		isFfmpegUsedOnce=true;
		int quality=0;
		String inputFileName = videoPlayerState.getFilename();
		String out = FileUtils.getTargetFileName(inputFileName);
		if(audio_format.equals("aac"))
		{
			out +=".aac";
		}
		else if(audio_format.equals("mp3"))
		{
			switch(audio_encoding)
			{
			// For example, a base name "x" with CBR at 192k gives "x_192kbps.mp3".
			case "cbr":out += "_"+audio_bitrate+"bps";
			break;
			case "vbr":
				// Inverts the bar so that 0 is best: bar 9 gives 0, which is "_high_quality"; bar
				// 4 gives 5, which is "_medium_quality"; bar 1 gives 8, which is "_low_quality".
				quality=9-audio_quality;
				if(quality<3)
					out += "_high_quality";
				else if(quality>2&&quality<7)
					out += "_medium_quality";
				else
					out += "_low_quality";
				break;
			}
			out +=".mp3";
		}
		outputFile = out;

		if(mService != null){
			extract.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			// The timer spans a quarter of the video and ticks about 100 times, for example 60000
			// ms gives 15000 ms in steps of 150 ms, and each tick moves the bar up by one.
			int temp_duration= video_duration/4;
			long interval = (temp_duration/100);
			timer = new CountDownTimer(temp_duration, interval) {

				int tick_num=0;
				@Override
			    public void onTick(long millisUntilFinished) {

					tick_num++;

					progressBar.setProgress(tick_num);
			    }

				@Override
			    public void onFinish() {

			    }
			};
			timer.start();
			Log.e("ok","extracting");
			try {
				// The final quality value is passed even for CBR, where it stays 0; failures from
				// the service call are printed and the progress layout remains shown.
				mService.start(inputFileName,outputFile,audio_format,audio_encoding,audio_bitrate,quality,video_duration);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Function to get screen dimen
	 * */
	@SuppressLint("NewApi")
	public int getScreenDimen(String input)
	{
		int temp;
		// Below HONEYCOMB_MR2 the older Display getters are used and from that level on getSize;
		// any input other than "width" returns the height.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Display display = getWindowManager().getDefaultDisplay();
			if(input.equals("width"))
			{temp= display.getWidth();}
			else
			{temp=  display.getHeight();}
		}
		else
		{
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			if(input.equals("width"))
			{temp= size.x;}
			else
			{temp= size.y;}
		}
		return temp;
	}

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() 
	{
		@Override
		public void onStopTrackingTouch(SeekBar seekBar){}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar){}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Fires for user and programmatic changes alike, keeping audio_quality and its label
			// in step with the bar.
			audio_quality = progress;
			qualityText.setText(getString(R.string.quality)+": "+audio_quality);
		}
	};

	private void initIntentFilter() {
		mIntentFilter = new IntentFilter();
		// Matches only the action the service broadcasts when a conversion ends.
		mIntentFilter.addAction(mBroadcastStringAction);
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (isFfmpegUsedOnce) {
			Log.i("VideoView", "In on resume");
		}
		// Restores the position saved in onPause, which starts at the VideoPlayerState default.
		videoView.seekTo(videoPlayerState.getCurrentTime());
		// Registered here and unregistered in onPause, so a result that arrives while the screen
		// is paused is not delivered to this receiver.
		registerReceiver(mReceiver, mIntentFilter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mReceiver);
		Log.i("VideoView", "In on pause");
		// Saves the position before pausing so that onResume can seek back to it.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
		videoView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		try{
			isActivityRunning=false;
			// The service is unbound only when it isn't processing; during a conversion the
			// binding is kept.
			if(mService != null && !mService.isProcessing())
				JithinUtils.unbindFromService(mToken);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(mgr != null)
			mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
		super.onDestroy();


	}
	@SuppressWarnings("resource")
	private void setRingtone(String path) {

		// Title is the file name up to its last dot, for example "song.aac" becomes "song"; the
		// mime type follows the suffix and defaults to "audio/mpeg".
		File outFile = new File(path);
		long fileSize = outFile.length();
		String fileName=outFile.getName();
		int last_index = fileName.lastIndexOf(".");
		String fileNamewithoutExtension = fileName.substring(0, last_index);
		String mimeType = "audio/mpeg";
		if(path.endsWith(".m4a"))
			mimeType = "audio/mp4a-latm";
		else if(path.endsWith(".wav"))
			mimeType = "audio/wav";
		else if(path.endsWith(".mp3"))
			mimeType = "audio/mp3";
		else if(path.endsWith(".aac"))
			mimeType = "audio/aac";

		String artist = ""+getResources().getText(R.string.artist_name);
		File mediastoreFile = new File(Uri.fromFile(new File(path)).getPath());

		ContentValues values = new ContentValues();

		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, fileNamewithoutExtension);
		values.put(MediaStore.MediaColumns.SIZE, fileSize);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.DURATION, 230);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, true);

		//Insert it into the database
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(mediastoreFile.getAbsolutePath());
		// Adds the file to the MediaStore as a ringtone; if the insert returns no uri, the default
		// ringtone is left unchanged.
		Uri newUri = this.getContentResolver().insert(uri, values);
		if(newUri == null)
			return;

		RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE,newUri);
		Toast.makeText(this, getString(R.string.ringtone_changed), Toast.LENGTH_SHORT).show();
	} 


	/**
	 * Asks the media scanner, through a broadcast, to index the given file; errors are printed and
	 * ignored.
	 */
	public static void scanMedia(Context context, File file){
		try
		{
			Uri uri = Uri.fromFile(file);
			Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			context.sendBroadcast(scanFileIntent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow behaves like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Relies on mService being bound when a broadcast arrives, since the result is read from the
	 * service and not from the intent.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) 
			{
				// The service reports failure with the literal "try again" and success with the
				// output path. On success the progress completes, the file is scanned, the result
				// screen gets the path and this process id, and this screen closes. On failure the
				// options come back so the user can try again.
				if (intent.getAction().equals(mBroadcastStringAction))
				{
					String outPutFromService = null;
					try {
						// If this call throws, the path stays null and neither branch runs, so the
						// screen keeps showing progress.
						outPutFromService = mService.getOutputPath();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					if(outPutFromService != null)
					{
						if(!"try again".equals(outPutFromService))
						{
							progressBar.setProgress(100);
							Toast.makeText(ExtractAudio.this, getString(R.string.convetred_to_audio), Toast.LENGTH_SHORT).show();
							scanMedia(ExtractAudio.this,new File(outPutFromService));
							// The result screen receives this process's id along with the output
							// path.
							int pid=android.os.Process.myPid();
							Intent i=new Intent(ExtractAudio.this,ShowDialogueAudio.class);
							i.putExtra("file_path", outPutFromService);
							i.putExtra("pid", pid);
							startActivity(i);
							ExtractAudio.this.finish();
						}
						else
						{
							extract.setVisibility(View.VISIBLE);
							progressLayout.setVisibility(View.GONE);
							Toast.makeText(ExtractAudio.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		}
	};

	PhoneStateListener phoneStateListener=new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber){
			// Only the ringing state pauses the video; it is not resumed when the call ends.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if (videoView.isPlaying()) {
					videoView.pause();
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	//Audio Service
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = VideoToAudioInterface.Stub.asInterface(service);
		try {
			// If a conversion is already running, the extract button is hidden so that no second
			// job is started from this screen.
			if(mService.isProcessing()){
				extract.setVisibility(View.GONE);
				Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Losing the service closes the screen, because extraction and its result both depend on
		// it.
		mService = null;
		this.finish();
	}

	/**
	 * Ends the whole app process, not just this screen.
	 */
	public static void closeActivity(){
		try{
			int pid=android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
