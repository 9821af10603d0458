/*
 * Spinner adapter for SpinnerItem lists that lets ArrayAdapter inflate and recycle the standard
 * framework rows, then overwrites each row's text with the item's name instead of its toString().
 */
package mp3.converter.video.converter.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows SpinnerItems by their names.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<SpinnerItem> {

	public CustomSpinnerAdapter(Context context, List<SpinnerItem> items) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return showName(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return showName(super.getDropDownView(position, convertView, parent), position);
	}

	/**
	 * The cast holds because both framework layouts set in the constructor have a TextView as
	 * their root view.
	 */
	private View showName(View view, int position) {
		((TextView) view).setText(getItem(position).getName());
		return view;
	}
}
