// Stand-in for the device's media provider (MediaStore), which Robolectric does not have.
// Tests register it for the authority "media"; the app's manifest does not. It keeps one
// SQLite table of media rows each for content://media/<volume>/audio/... and .../video/...,
// apart for the internal volume and the external ones. As on the device, a file has one row.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String table : new String[] {"audio", "video", "internal_audio", "internal_video"}) {
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data UNIQUE, title, _size, mime_type,"
					+ " artist, duration, datetaken, bucket_id, bucket_display_name,"
					+ " is_ringtone, is_notification, is_alarm, is_music)");
		}
		return true;
	}

	/** "audio" or "video", from content://media/external/video/media[/id]; "internal_..." on internal. */
	private static String table(Uri uri) {
		String volume = uri.getPathSegments().get(0).equals("internal") ? "internal_" : "";
		return volume + uri.getPathSegments().get(1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table(uri));
		// An id at the end of the uri is not applied, so .../video/media/5 lists every video row,
		// whereas the device gives only row 5.
		return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/**
	 * Like the device's provider, a row without a bucket is filed under its file's folder, and a
	 * failed insert, such as a second row for the same file, gives null.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File folder = new File(values.getAsString("_data")).getParentFile();
		if (!values.containsKey("bucket_display_name")) {
			values.put("bucket_display_name", folder.getName());
			values.put("bucket_id", folder.getAbsolutePath().toLowerCase().hashCode());
		}
		if (!values.containsKey("datetaken")) {
			values.put("datetaken", System.currentTimeMillis());
		}
		long id = db.insert(table(uri), null, values);
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	private String column(Uri uri, String column) {
		Cursor cursor = db.query(table(uri), new String[] {column}, "_id = ?",
				new String[] {uri.getLastPathSegment()}, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		// For a list uri such as .../video/media no row matches, so this gives null, where the
		// device gives the list's type.
		return column(uri, "mime_type");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = column(uri, "_data");
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates and deletes throw here, whereas the device's provider changes or removes the
		// matching rows.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
