package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.model.MediaModel;

import java.io.IOException;
import java.util.ArrayList;

public class MediaImage {

	private Context mContext;

	/**
	 * These column indexes and isAdd are instance fields rewritten for every row, so they only
	 * ever hold the values of the last row read.
	 */
	private int mDataColumnIndex;
	private int mSizeColumnIndex;
	private int mNameColumnIndex;
	private int mTitleColumnIndex;
	private int mDateColumnIndex;
	private int mWidthColumnIndex;
	private int mHeightColumnIndex;

	private final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private final Uri MEDIA_INTERNAL_CONTENT_URI = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
	private final String MEDIA_DATA = MediaStore.MediaColumns.DATA; // 路径
	private final String MEDIA_SIZE = MediaStore.MediaColumns.SIZE; // 大小
	private final String MEDIA_DISPLAYNAME = MediaStore.MediaColumns.DISPLAY_NAME; // 显示的名称
	private final String MEDIA_TITLE = MediaStore.MediaColumns.TITLE; // 标题
	private final String MEDIA_DATEADD = MediaStore.MediaColumns.DATE_ADDED; // 日期
	private final String MEDIA_WIDTH = MediaStore.MediaColumns.WIDTH;
	private final String MEDIA_HEIGHT = MediaStore.MediaColumns.HEIGHT;

	/**
	 * Per-row flag: true when the store supplied a width, false when the size had to come from the
	 * file, in which case the row is kept only if that file lookup succeeded.
	 */
	boolean isAdd = true;

	public MediaImage(Context mContext) {
		this.mContext = mContext;
	}

	public ArrayList<MediaModel> getAllMediaImageByTime() {
		ArrayList<MediaModel> mediaImageList = new ArrayList<MediaModel>();
		Cursor c = null;
		try {
			String[] mCursorCols = new String[] { MEDIA_DATA, MEDIA_TITLE,
					MEDIA_DISPLAYNAME, MEDIA_DATEADD, MEDIA_SIZE, MEDIA_WIDTH,
					MEDIA_HEIGHT };
			// With no selection, every external image is returned; rows are ordered by DATE_TAKEN
			// even though each model stores DATE_ADDED as its time.
			c = mContext.getContentResolver().query(
					MEDIA_EXTERNAL_CONTENT_URI, mCursorCols, null, null,
					Media.DATE_TAKEN + " DESC");
			// A null cursor or an empty store gives an empty list, not null.
			if (c != null && c.getCount() > 0) {
			    int totalCount = c.getCount();
			    //如果图片超过100张，则取前100张
			    if (totalCount > 100) {
			        totalCount = 100;
			    }
				for (int i = 0; i < totalCount; i++) {
					c.moveToPosition(i);
					mDataColumnIndex = c.getColumnIndex(MEDIA_DATA);
					mSizeColumnIndex = c.getColumnIndex(MEDIA_SIZE);
					mNameColumnIndex = c.getColumnIndex(MEDIA_DISPLAYNAME);
					mTitleColumnIndex = c.getColumnIndex(MEDIA_TITLE);
					mDateColumnIndex = c.getColumnIndex(MEDIA_DATEADD);
					mWidthColumnIndex = c.getColumnIndex(MEDIA_WIDTH);
					mHeightColumnIndex = c.getColumnIndex(MEDIA_HEIGHT);

					String imgPath = c.getString(mDataColumnIndex); // 图片路径
					long imgSize = c.getLong(mSizeColumnIndex);
					String imgName = c.getString(mNameColumnIndex);
					String imgTitle = c.getString(mTitleColumnIndex);
					long imgTime = c.getLong(mDateColumnIndex);
					int imgWidth = c.getInt(mWidthColumnIndex);
					int imgHeight = c.getInt(mHeightColumnIndex);
					isAdd = true;
					Rect rect = null;
					// A width of 0 or less with a non-empty path makes BitmapUtils.getImageRect
					// supply the bounds instead of the store.
					if (imgWidth <= 0 && !TextUtils.isEmpty(imgPath)) {
						rect = BitmapUtils.getImageRect(imgPath);
						isAdd = false;
						ExifInterface exifInterface = null;
						try {
							exifInterface = new ExifInterface(imgPath);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// If the EXIF read failed, the rect is not applied and the store's width
						// and height stay in the model.
						if (exifInterface != null) {
							int stutas = exifInterface
									.getAttributeInt(
											ExifInterface.TAG_ORIENTATION,
											ExifInterface.ORIENTATION_UNDEFINED);
							// EXIF orientation decides how the rect maps to width and height: for
							// ROTATE_90 and ROTATE_270 a 4000x3000 rect gives width 3000 and
							// height 4000; ROTATE_180 keeps the store's values; any other value,
							// including a missing tag, copies the rect unchanged.
							switch (stutas) {
							case ExifInterface.ORIENTATION_ROTATE_90: {
								if (null != rect) {
									imgWidth = rect.height();
									imgHeight = rect.width();
								}
								break;
							}
							case ExifInterface.ORIENTATION_ROTATE_180: {
								break;
							}
							case ExifInterface.ORIENTATION_ROTATE_270: {
								if (null != rect) {
									imgWidth = rect.height();
									imgHeight = rect.width();
								}
								break;
							}
							default: {
								if (null != rect) {
									imgWidth = rect.width();
									imgHeight = rect.height();
								}
								break;
							}
							}
						}
					}
					MediaModel mediaImage = new MediaModel(imgPath, false,
							imgTitle, imgName, imgTime, imgSize, "image/*",
							imgWidth, imgHeight); // 新建一个MediaModel对象保存媒体库数据
					// Rows with size 0 or no path are dropped before isAdd is consulted, so a
					// readable file with a zero size is still left out.
					if (imgSize > 0 && !TextUtils.isEmpty(imgPath)) {
						if (isAdd) {
							mediaImageList.add(mediaImage);
						} else {
							if (null != rect) {
								mediaImageList.add(mediaImage);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return mediaImageList;
	}

	// 查询媒体库，时间降序查询
	public ArrayList<MediaModel> getAllMediaImageByTime(
			ArrayList<MediaModel> selectPicPaths) {
		// Same scan and filters as the no-argument overload, but each kept row whose getUrl()
		// matches an entry of selectPicPaths is marked checked; a null selectPicPaths throws on
		// the first kept row, and an empty list is returned.
		ArrayList<MediaModel> mediaImageList = new ArrayList<MediaModel>();
		Cursor c = null;
		try {
			String[] mCursorCols = new String[] { MEDIA_DATA, MEDIA_TITLE,
					MEDIA_DISPLAYNAME, MEDIA_DATEADD, MEDIA_SIZE, MEDIA_WIDTH,
					MEDIA_HEIGHT };
			c = mContext.getContentResolver().query(
					MEDIA_EXTERNAL_CONTENT_URI, mCursorCols, null, null,
					Media.DATE_TAKEN + " DESC");
			if (c != null && c.getCount() > 0) {
				int totalCount = c.getCount();
                //如果图片超过100张，则取前100张
                if (totalCount > 100) {
                    totalCount = 100;
                }
                for (int i = 0; i < totalCount; i++) {
					c.moveToPosition(i);
					mDataColumnIndex = c.getColumnIndex(MEDIA_DATA);
					mSizeColumnIndex = c.getColumnIndex(MEDIA_SIZE);
					mNameColumnIndex = c.getColumnIndex(MEDIA_DISPLAYNAME);
					mTitleColumnIndex = c.getColumnIndex(MEDIA_TITLE);
					mDateColumnIndex = c.getColumnIndex(MEDIA_DATEADD);
					mWidthColumnIndex = c.getColumnIndex(MEDIA_WIDTH);
					mHeightColumnIndex = c.getColumnIndex(MEDIA_HEIGHT);

					String imgPath = c.getString(mDataColumnIndex); // 图片路径
					long imgSize = c.getLong(mSizeColumnIndex);
					String imgName = c.getString(mNameColumnIndex);
					String imgTitle = c.getString(mTitleColumnIndex);
					long imgTime = c.getLong(mDateColumnIndex);
					int imgWidth = c.getInt(mWidthColumnIndex);
					int imgHeight = c.getInt(mHeightColumnIndex);
					isAdd = true;
					Bitmap bm = null;
					if (imgWidth <= 0 && !TextUtils.isEmpty(imgPath)) {
						// The decoded bitmap serves only as a check that the file can be loaded:
						// its size is not copied into the model, so width and height stay as the
						// store reported them.
						bm = BitmapUtils.loadFromFile(imgPath);
						isAdd = false;
					}
					MediaModel mediaImage = new MediaModel(imgPath, false,
							imgTitle, imgName, imgTime, imgSize, "image/*",
							imgWidth, imgHeight); // 新建一个MediaModel对象保存媒体库数据
					if (imgSize > 0 && !TextUtils.isEmpty(imgPath)) {
						// Every selection is compared with every kept row, so the cost grows with
						// rows times selections; a match only sets the flag and never clears it.
						for (int j = 0; j < selectPicPaths.size(); j++) {
							if (selectPicPaths.get(j).getUrl()
									.equals(mediaImage.getUrl())) {
								mediaImage.setChecked(true);
							}
						}
						if (isAdd) {
							mediaImageList.add(mediaImage);
						} else {
							if (null != bm) {
								mediaImageList.add(mediaImage);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return mediaImageList;
	}

	// 查询媒体库，时间降序查询
	public MediaModel getFirstMediaImageByTime() {
		Cursor c = null;
		// Stays null when the cursor is null or empty or the query throws, and that null is what
		// gets returned.
		MediaModel mediaImage = null;
		try {
			String[] mCursorCols = new String[] { MEDIA_DATA, MEDIA_TITLE,
					MEDIA_DISPLAYNAME, MEDIA_DATEADD, MEDIA_SIZE, MEDIA_WIDTH,
					MEDIA_HEIGHT };
			c = mContext.getContentResolver().query(
					MEDIA_EXTERNAL_CONTENT_URI, mCursorCols, null, null,
					Media.DATE_TAKEN + " DESC");
			if (c != null && c.getCount() > 0) {
				// The loop reads only the first position, which is the newest image.
				for (int i = 0; i < 1; i++) {
					c.moveToPosition(i);
					mDataColumnIndex = c.getColumnIndex(MEDIA_DATA);
					mSizeColumnIndex = c.getColumnIndex(MEDIA_SIZE);
					mNameColumnIndex = c.getColumnIndex(MEDIA_DISPLAYNAME);
					mTitleColumnIndex = c.getColumnIndex(MEDIA_TITLE);
					mDateColumnIndex = c.getColumnIndex(MEDIA_DATEADD);
					mWidthColumnIndex = c.getColumnIndex(MEDIA_WIDTH);
					mHeightColumnIndex = c.getColumnIndex(MEDIA_HEIGHT);

					String imgPath = c.getString(mDataColumnIndex); // 图片路径
					long imgSize = c.getLong(mSizeColumnIndex);
					String imgName = c.getString(mNameColumnIndex);
					String imgTitle = c.getString(mTitleColumnIndex);
					long imgTime = c.getLong(mDateColumnIndex);
					int imgWidth = c.getInt(mWidthColumnIndex);
					int imgHeight = c.getInt(mHeightColumnIndex);
					// Unlike the list methods, the newest row is returned without the size, path
					// or width checks, so its width and height are whatever the store holds, 0
					// included.
					mediaImage = new MediaModel(imgPath, false, imgTitle,
							imgName, imgTime, imgSize, "image/*", imgWidth,
							imgHeight); 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return mediaImage;
	}
}
