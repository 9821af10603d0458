/*
 * Wraps a ProgressDialog in a DialogFragment so the fragment manager shows and dismisses it.
 */
package mp3.converter.video.converter.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a spinning progress while a video is cut.
 */
public class ProgressDialogueFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		// Indeterminate: no percentage, only a spinning wheel.
		dialog.setIndeterminate(true);
		return dialog;
	}
}
