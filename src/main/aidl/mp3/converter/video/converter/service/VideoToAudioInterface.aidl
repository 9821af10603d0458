package mp3.converter.video.converter.service;

interface VideoToAudioInterface {
	void start(String input, String output, String format, String encoding, String bitrate, int quality, int duration);
	boolean isProcessing();
	String getOutputPath();
}
