/*
 * Plain holder of a video's marked range; getDuration and isValid are derived from start and stop,
 * and reset clears only those two.
 */
package mp3.converter.video.converter.model;

/**
 * The video being shown and the range marked on it, all times in milliseconds.
 */
public class VideoPlayerState {
	private String filename;
	private int currentTime;
	private String messageText;
	private int start;
	private int stop;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public int getDuration() {
		// Negative when stop precedes start, e.g. start 5000 and stop 2000 give -3000; check
		// isValid first.
		return stop - start;
	}

	public boolean isValid() {
		return stop > start;
	}

	/**
	 * filename, currentTime and messageText keep their values.
	 */
	public void reset() {
		start = 0;
		stop = 0;
	}
}
