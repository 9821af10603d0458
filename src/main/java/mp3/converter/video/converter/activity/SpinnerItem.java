/*
 * Immutable holder of one display name, which CustomSpinnerAdapter shows in place of toString().
 */
package mp3.converter.video.converter.activity;

/**
 * One choice of a spinner, e.g. the bitrate "320 kbps".
 */
public class SpinnerItem {
	private final String name;

	public SpinnerItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
