/*
 * Turns each row of a MediaStore video cursor into a one-line list item; CursorAdapter calls
 * newView only when no recycled row exists, and calls bindView for every shown row with the cursor
 * already moved to it.
 */
package mp3.converter.video.converter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows one MediaStore video a row, by its title.
 */
public class TodoCursorAdapter extends CursorAdapter {

	public TodoCursorAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView title = (TextView) view.findViewById(android.R.id.text1);
		// Throws IllegalArgumentException when the cursor's query left out the TITLE column.
		title.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
	}
}
