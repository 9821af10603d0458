/*
 * Zero-padded clock formatting; hours never wrap, so 90000000 ms gives "25:00:00", and leftover
 * milliseconds are cut.
 */
package mp3.converter.video.converter.util;

import java.util.Locale;

public class TimeUtils {

	/**
	 * A marker time as hh:mm:ss, e.g. 3723000 ms gives "01:02:03".
	 */
	public static String toFormattedTime(int ms) {
		int seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
