/*
 * Returns a fixed int constant; nothing in this class computes or checks it.
 */
package mp3.converter.video.converter.util;

public class StringManager {

	/**
	 * The hashCode() of the package name that the app ships under,
	 * mp3.converter.video.converter.
	 */
	public static int getMillco() {
		return -320616927;
	}
}
