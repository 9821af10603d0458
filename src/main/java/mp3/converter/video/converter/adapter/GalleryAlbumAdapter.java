/*
 * List adapter for video folders: setData swaps in a new album list and asks the list to redraw,
 * and getView fills a two-line framework row, recycling it when it can, with the folder name on
 * top and its video count below.
 */
package mp3.converter.video.converter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mp3.converter.video.converter.model.GalleryPhotoAlbum;

/**
 * Shows one video folder a row: its name and how many videos it holds.
 */
public class GalleryAlbumAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GalleryPhotoAlbum> mAlbums = new ArrayList<GalleryPhotoAlbum>();

	public GalleryAlbumAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<GalleryPhotoAlbum> albums) {
		// The caller's list is held as given and must not be null, since getCount calls size() on
		// it.
		mAlbums = albums;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAlbums.size();
	}

	@Override
	public GalleryPhotoAlbum getItem(int position) {
		return mAlbums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// The count goes through String.valueOf, since setText(int) would read the number as a
		// string resource id.
		GalleryPhotoAlbum album = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(album.getBucketName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(String.valueOf(album.getTotalCount()));
		return convertView;
	}
}
