/*
 * Plain data holder filled through setters for each video folder; GalleryAlbumAdapter reads only
 * the name and the count, which it shows as its two text lines.
 */
package mp3.converter.video.converter.model;

/**
 * One MediaStore video folder (bucket), with its newest video and its video count.
 */
public class GalleryPhotoAlbum {
	private long bucketId;
	private String bucketName;
	private String dateTaken;
	private String data;
	/**
	 * Stays 0 until setTotalCount is called, so an album that was never filled shows "0".
	 */
	private int totalCount;

	public void setBucketId(long bucketId) {
		this.bucketId = bucketId;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
