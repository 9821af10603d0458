/*
 * Builds an AlertDialog from a message handed in at construction, which is read only when the
 * fragment creates its dialog.
 */
package mp3.converter.video.converter.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a message with an OK button.
 */
public class MessageDialogueFragment extends DialogFragment {
	private String message;

	public MessageDialogueFragment(String message, boolean cancelable) {
		this.message = message;
		// With false, the back key and touches outside no longer dismiss the dialog; only OK does.
		setCancelable(cancelable);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
