/*
 * Player clock formatting and conversion from a seek percent to a position.
 */
package mp3.converter.video.converter.util;

import java.util.Locale;

public class TimerUtils {

	/**
	 * A player time as m:ss, or h:mm:ss from an hour on.
	 */
	public static String milliSecondsToTimer(long ms) {
		long seconds = ms / 1000;
		if (seconds >= 3600) {
			// E.g. 3725000 ms gives "1:02:05"; under an hour, 65000 ms gives "1:05".
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * The position in milliseconds at the given percent of totalMs.
	 */
	public static int progressToTimer(int percent, int totalMs) {
		// The long product avoids int overflow: 50 percent of 60000000 ms is 30000000, though the
		// product 3000000000 exceeds int.
		return (int) ((long) percent * totalMs / 100);
	}
}
