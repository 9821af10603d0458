/*
 * Derives output paths in a VideoConverter folder under external storage from an input's file
 * name.
 */
package mp3.converter.video.converter.util;

import android.os.Environment;

import java.io.File;

/**
 * Names the files that the app writes, in its own folder on external storage.
 */
public class FileUtils {
	private static final String FOLDER = "VideoConverter";

	/**
	 * The output path for the input's sound, without extension: the app's folder (created when
	 * missing) plus the input's base name.
	 */
	public static String getTargetFileName(String input) {
		File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
		folder.mkdirs();
		// E.g. input Movies/holiday.mp4 gives VideoConverter/holiday under external storage.
		return new File(folder, baseName(new File(input).getName())).getAbsolutePath();
	}

	/**
	 * The output path for a cut of the input, with the input's extension. It takes the first
	 * "_trim" number that no file has yet, so two calls in a row give the same path.
	 */
	public static String getTargetFileNameTrim(String input) {
		String name = new File(input).getName();
		// The extension keeps its dot, e.g. ".mp4"; a name without a dot gives "".
		String extension = name.substring(baseName(name).length());
		String target = getTargetFileName(input) + "_trim";
		int number = 1;
		// E.g. with holiday_trim1.mp4 present and holiday_trim2.mp4 absent, the result ends in
		// holiday_trim2.mp4.
		while (new File(target + number + extension).exists()) {
			number++;
		}
		return target + number + extension;
	}

	private static String baseName(String name) {
		int dot = name.lastIndexOf(".");
		// dot > 0 keeps names like ".video" whole instead of giving an empty base.
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
