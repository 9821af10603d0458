/*
 * Lets the user pick a video for audio extraction by listing the device's video folders from
 * MediaStore, then the videos in a chosen folder, and passes the picked file's path to
 * ExtractAudio. load_folder scans folders off the UI thread into arrayListAlbums, shown through
 * GalleryAlbumAdapter; loadVideo_list queries one folder into mVideoCursor, which the video list's
 * adapter and click handler share. A ViewFlipper holds a folder page and a video page, and
 * rowExpanded tracks which one is visible so the home button can go back. Views and the album list
 * must exist, as onCreateView sets them up, before onViewCreated triggers the scan.
 */
package mp3.converter.video.converter.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import mp3.converter.video.converter.R;
import mp3.converter.video.converter.TodoCursorAdapter;
import mp3.converter.video.converter.adapter.GalleryAlbumAdapter;
import mp3.converter.video.converter.model.GalleryPhotoAlbum;

public class VideoToAudioFragment extends Fragment {
    private GalleryAlbumAdapter galleryAlbumAdapter;
    /**
     * Filled by getVideoList; a folder row's position indexes into it to get the bucket name.
     */
    private ArrayList<GalleryPhotoAlbum> arrayListAlbums;
    private load_folder obj_load_folder;
    private loadVideo_list obj_load_video_list;
    private ViewFlipper viewFlipperGallery;
    private ListView folderListView;
    private Toolbar mToolbar;
    private ListView mListView = null;
    /**
     * Written by the background query in loadVideo_list and read on the UI thread by the adapter
     * and click handler.
     */
    private Cursor mVideoCursor = null;
    /**
     * Records whether the flipper is on the video page (true) or the folder page (false).
     */
    private boolean rowExpanded = false;


    /**
     * Loads the videos of the bucket whose display name is videoname, replacing any previous load.
     */
    public void call_loadVideo_list(String videoname) {
        // Cancelling an unfinished earlier load keeps two tasks from both assigning mVideoCursor.
        if (obj_load_video_list != null
                && obj_load_video_list.getStatus() != AsyncTask.Status.FINISHED) {
            obj_load_video_list.cancel(true);
        }
        // The last folder's videos are closed here, on the UI thread, so their list empties.
        if (mVideoCursor != null) {
            mVideoCursor.close();
        }
        obj_load_video_list = new loadVideo_list();
        obj_load_video_list.execute(videoname);
    }

    /**
     * Cancels any running folder scan and starts a new one; results are appended, not replacing
     * earlier entries.
     */
    public void call_load_folder() {
        if (obj_load_folder != null
                && obj_load_folder.getStatus() != AsyncTask.Status.FINISHED) {
            obj_load_folder.cancel(true);
        }
        obj_load_folder = new load_folder();
        obj_load_folder.execute();
    }

    @Override
    public void onDestroy() {
        if (obj_load_folder != null
                && obj_load_folder.getStatus() != AsyncTask.Status.FINISHED) {
            obj_load_folder.cancel(true);
            obj_load_folder = null;
        }

        if (obj_load_video_list != null
                && obj_load_video_list.getStatus() != AsyncTask.Status.FINISHED) {
            obj_load_video_list.cancel(true);
            obj_load_video_list = null;
        }
        if (mVideoCursor != null) {
            mVideoCursor.close();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_to_audio, container, false);

        viewFlipperGallery = (ViewFlipper) rootView.findViewById(R.id.fragment_create_gallery_flipper);
        folderListView = (ListView) rootView.findViewById(R.id.folder_listview);

        // Selecting a folder queries its videos; the page flip happens once that query completes.
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                call_loadVideo_list(arrayListAlbums.get(position).getBucketName());
            }
        });

        // A new view always opens on the folder page, with the flag reset to match.
        viewFlipperGallery.setDisplayedChild(0);
        rowExpanded = false;

        mListView = (ListView) rootView.findViewById(R.id.video_listview);
        // A fresh list per view, so a rebuilt view does not keep folders from the last scan.
        arrayListAlbums = new ArrayList<GalleryPhotoAlbum>();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        call_load_folder();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetches the chosen folder's videos by title ascending in the background, then binds them and
     * shows the video page.
     */
    private class loadVideo_list extends AsyncTask<String, Void, Object> {

        @Override
        protected Void doInBackground(String... params) {
            String bucketName = params[0];
            try {
                String searchParams = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
                mVideoCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        searchParams, new String[]{bucketName}, MediaStore.Video.Media.TITLE + " ASC");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // An empty folder gets no new adapter or listener, but the flip below still happens.
            if (mVideoCursor.getCount() > 0) {
                TodoCursorAdapter todoAdapter = new TodoCursorAdapter(getActivity(), mVideoCursor, 0);
                mListView.setAdapter(todoAdapter);

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                        // Positioning the shared cursor on the tapped row makes the DATA read
                        // below return that row's path.
                        if (mVideoCursor != null && mVideoCursor.getCount() > 0 && mVideoCursor.moveToPosition(pos)) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            String filename = mVideoCursor.getString(mVideoCursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                            try {
                                // The path is opened to read its duration. For example, "42000"
                                // parses and ExtractAudio starts, while null throws in parseInt
                                // and shows the error toast.
                                retriever.setDataSource(filename);
                                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                // Throws if the file has no readable duration, i.e. is not playable
                                Integer.parseInt(time);
                                Intent intent = new Intent(getActivity(), ExtractAudio.class);
                                // ExtractAudio gets the path under the "videofilename" extra.
                                intent.putExtra("videofilename", filename);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(),
                                        getString(R.string.error_playing),
                                        Toast.LENGTH_LONG).show();
                            } finally {
                                try {
                                    // Release runs on both outcomes; any error from it is only
                                    // logged.
                                    retriever.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }

            viewFlipperGallery.showNext();
            rowExpanded = true;
        }
    }


    /**
     * Scans folders in the background and binds them on the UI thread once done.
     */
    private class load_folder extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            getVideoList();
            return null;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            setData();
        }
    }


    /**
     * Runs one MediaStore query grouped by bucket, turning each named folder into a
     * GalleryPhotoAlbum appended to arrayListAlbums; it runs on the background thread.
     */
    private void getVideoList() {
        final String[] PROJECTION_BUCKET = {
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.DATA
        };

        // Closes the provider's WHERE clause to group rows by bucket
        final String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
        // Sorts folders so the one with the most recent video comes first.
        final String BUCKET_ORDER_BY = "MAX(datetaken) DESC";
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        Cursor cur = getActivity().getContentResolver().query(videos,
                PROJECTION_BUCKET,
                BUCKET_GROUP_BY,
                null, BUCKET_ORDER_BY);

        // With no rows the loop is skipped and the list stays as it was.
        if (cur.moveToFirst()) {
            String bucket;
            String date;
            String data;
            long bucketId;
            int bucketColumn = cur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
            int dateColumn = cur.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
            int dataColumn = cur.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
            int bucketIdColumn = cur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
            do {
                bucket = cur.getString(bucketColumn);
                date = cur.getString(dateColumn);
                data = cur.getString(dataColumn);
                bucketId = cur.getInt(bucketIdColumn);
                // Folders with a null or empty display name are skipped.
                if (bucket != null && bucket.length() > 0) {
                    GalleryPhotoAlbum _album = new GalleryPhotoAlbum();
                    _album.setBucketId(bucketId);
                    _album.setBucketName(bucket);
                    _album.setDateTaken(date);
                    _album.setData(data);
                    _album.setTotalCount(videoCountByAlbum(bucket));
                    arrayListAlbums.add(_album);
                }

            } while (cur.moveToNext());
        }
        cur.close();
    }

    /**
     * Does nothing when no folders were found, leaving the list view's adapter as it was.
     */
    private void setData() {
        if (arrayListAlbums.size() > 0) {

            // One adapter per fragment, created on the first scan and reused afterward.
            if (galleryAlbumAdapter == null) {
                galleryAlbumAdapter = new GalleryAlbumAdapter(getActivity());
            } else
                galleryAlbumAdapter.notifyDataSetChanged();

            galleryAlbumAdapter.setData(arrayListAlbums);
            folderListView.setAdapter(galleryAlbumAdapter);
        }
    }

    /**
     * Counts MediaStore videos whose bucket display name equals bucketName, for example 5 for a
     * folder of five clips; returns 0 when there are none or the query fails.
     */
    private int videoCountByAlbum(String bucketName) {
        try {
            String searchParams = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    searchParams, new String[]{bucketName},
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (hasRowExpanded()) {
                collapseRows();
            } else {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean hasRowExpanded() {
        return rowExpanded;
    }

    /**
     * Returns to the folder page; guarded by hasRowExpanded in callers, since showPrevious from
     * the first child would wrap to the last.
     */
    public void collapseRows() {
        rowExpanded = false;
        viewFlipperGallery.showPrevious();
    }
}
