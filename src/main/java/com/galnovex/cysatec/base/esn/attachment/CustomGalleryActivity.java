/*
 * Lets the user pick images or videos from the device media store and returns their file paths to
 * the calling activity as a result. After storage permission is granted, a pool thread queries the
 * media store and builds the item list and, for images, a summary of each folder. It then signals
 * a weak handler that binds the grid adapter and builds the folder popup. The intent action
 * chooses between returning on a single tap and toggling several items, which are then confirmed
 * through the nav bar's right text. Selection state lives on each CustomGallery item and in
 * mMutiSelected, and choosing a folder swaps the adapter's data for a filtered subset of
 * galleryList.
 */
package com.galnovex.cysatec.base.esn.attachment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.galnovex.cysatec.base.esn.CommonAdapter;
import com.galnovex.cysatec.base.esn.MFragmentActivity2;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.data.ImageFloder;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.util.WeakHandler;
import com.galnovex.cysatec.base.esn.view.ListImageDirPopupWindow;
import com.galnovex.cysatec.base.esn.view.NavBar;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CustomGalleryActivity extends MFragmentActivity2 implements ListImageDirPopupWindow.OnImageDirSelected{
	private final String TAG = CustomGalleryActivity.class.getSimpleName();

	private ArrayList<CustomGallery> galleryList;
	/**
	 * Upper bound on the items selected here plus pSelectedNum; init replaces it with the
	 * EXT_MAX_SELECT_NUM extra, which defaults to 9.
	 */
	private int MAX_PICTURE = 9;
	/**
	 * showOriginal only controls whether the checkbox is visible; isOriginal sets its initial
	 * checked state and is also the value returned when the checkbox is hidden.
	 */
	private boolean showOriginal;
	private boolean isOriginal = true;

	GridView gridGallery;
	private CheckBox cbOriginalPhoto;
	private TextView mChooseDir;
	private int mScreenHeight;// 手机屏幕高度
	private RelativeLayout mBottomLy;
	MyAdapter adapter;

	DisplayImageOptions defaultOptions;
	public static final String ACTION_MULTIPLE_PICK = "action_multiple_pick";
	public static final String ACTION_PICK = "action_pick";
	public static final String EXT_IS_ORIGINAL = "is_original";
	public static final String EXT_SHOW_ORIGINAL = "show_original";
	public static final String EXT_MAX_SELECT_NUM = "maxselectnum";
	public static final String REQ_MEDIA_TYPE = "req_media_type";
	public static final int REQ_MEDIA_TYPE_VIDIO = 0x01;
	/**
	 * Zero, or any value other than REQ_MEDIA_TYPE_VIDIO, is handled as images.
	 */
	private int reqType;
	private String action;

	/**
	 * Items the caller already selected, read from the "selectnum" extra; they count toward
	 * MAX_PICTURE and are included in the complete label.
	 */
	private int pSelectedNum;

	/**
	 * 快速点击时间
	 */
	private long lastClick;
	/**
	 * Set by done() to the time since the last confirm tap.
	 */
	private long elapsed;

	private ListImageDirPopupWindow mListImageDirPopupWindow;
	/**
	 * Multi-pick selections in tap order; done() returns paths and ids in this order. Only
	 * data2View creates it, and only for ACTION_MULTIPLE_PICK.
	 */
	private ArrayList<CustomGallery> mMutiSelected;
	/**
	 * 图片数量最多的文件夹中的图片数
	 */
	private int mPicsSize;
	/**
	 * 图片数量最多的文件夹
	 */
	private File mImgDir;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.ckp_gallery);
		mScreenHeight = Util.getWindowHeight(this);
		action = getIntent().getAction();
		reqType = getIntent().getIntExtra(REQ_MEDIA_TYPE, 0);// 0图片 1 视频
		// finish() does not stop this method, so init returns at once when there is no action.
		if (action == null) {
			finish();
			return;
		}
		pSelectedNum = getIntent().getIntExtra("selectnum", 0);
		MAX_PICTURE = getIntent().getIntExtra(EXT_MAX_SELECT_NUM, 9);
		showOriginal = getIntent().getBooleanExtra(EXT_SHOW_ORIGINAL,false);
		isOriginal = getIntent().getBooleanExtra(EXT_IS_ORIGINAL,true);
		// Views and the media query are set up only if at least one permission is granted; on
		// denial the screen keeps its bare layout.
		requestPermission(10001,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},true,true,new PermissionCallBack() {
			@Override
			public void permissionResult(String[] permissionGrand, String[] permissionDeny) {
				if(permissionGrand != null && permissionGrand.length >0){
					initImageLoader();
					initViews();
				}
			}
		});
	}

	private void initImageLoader() {
		defaultOptions = getSimpleDisplayImageOptions();
	}

	NavBar navBar;

	private void initViews() {
		navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setOnClickListener(mAntiFastClickListener);
		mBottomLy = findViewById(R.id.id_bottom_ly);
		if (reqType == REQ_MEDIA_TYPE_VIDIO) {//视频
			navBar.setTitle(getString(R.string.choose_video));
			mBottomLy.setVisibility(View.GONE);
		}else{
			mBottomLy.setVisibility(View.VISIBLE);
		}
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		mChooseDir = (TextView) findViewById(R.id.tv_choose_dir);
		gridGallery.setFastScrollEnabled(false);
		// Starts the background query. The handler later creates the adapter and popup from its
		// result, so gridGallery and navBar must be assigned before this call.
		getGalleryPhotos();
		findViewById(R.id.tv_choose_dir).setOnClickListener(mAntiFastClickListener);
		cbOriginalPhoto = findViewById(R.id.cb_original_photo);
		if (showOriginal) {
			cbOriginalPhoto.setVisibility(View.VISIBLE);
		} else {
			cbOriginalPhoto.setVisibility(View.GONE);
		}
		if(isOriginal){
			cbOriginalPhoto.setChecked(true);
		}else{
			cbOriginalPhoto.setChecked(false);
		}
	}

	// 相册数据与视图关联并初始化相关数据
	private void data2View() {
		adapter = new MyAdapter(getApplicationContext(), galleryList, R.layout.ckp_gallery_item);
		gridGallery.setAdapter(adapter);
		// Actions are matched ignoring case here; any other action leaves the grid without an item
		// click listener.
		if (action.equalsIgnoreCase(ACTION_MULTIPLE_PICK)) {
			navBar.setRightText(getString(R.string.complete)+" ("+pSelectedNum+")");
			mMutiSelected = new ArrayList<CustomGallery>();
			gridGallery.setOnItemClickListener(mItemMulClickListener);
		} else if (action.equalsIgnoreCase(ACTION_PICK)) {
			navBar.hideRightTv();
			gridGallery.setOnItemClickListener(mItemSingleClickListener);
		}
	}

	// 初始化弹出列表
	private void initListDirPopupWindw() {
		// The popup is 70% of the screen height, so 2000 px gives 1400 px. mImageFloders is filled
		// only in image mode, so in video mode the list is empty.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7), mImageFloders,
				LayoutInflater.from(getApplicationContext()).inflate(R.layout.ckp_list_dir, null));
		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the dimming applied when the popup is shown.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0F;
				getWindow().setAttributes(lp);
			}
		});
		/**
		 * 设置选择文件夹的回调
		 */
		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	/**
	 * Receives the message sent from the query thread's finally block and finishes setup; the
	 * message content is not read, so any message triggers binding.
	 */
	private WeakHandler<CustomGalleryActivity> mWeakHandler = new WeakHandler<CustomGalleryActivity>(this) {
		@Override
		protected void handleMessageWithRef(Message msg, @NonNull CustomGalleryActivity ref) {
			CustomGalleryActivity mActivity = ref;
			mActivity.data2View();
			mActivity.initListDirPopupWindw();
		}
	};

	/**
	 * Absolute folder paths already summarised, so each folder is listed and counted once.
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();

	/**
	 * 获取图片
	 */
	private void getGalleryPhotos() {

		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// galleryList is replaced on the pool thread and read by the adapter only after
				// the handler message.
				galleryList = new ArrayList<CustomGallery>();

				String tempPath;
				String[] FILE_MAPPING;
				Cursor imagecursor;
				CustomGallery item;
				if (reqType == REQ_MEDIA_TYPE_VIDIO) {
					// 查找视频
					FILE_MAPPING = new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
					// Videos come back sorted by ascending _ID, images by descending _ID.
					imagecursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, FILE_MAPPING, null, null,
							MediaStore.Images.Media._ID);
				} else {
					// 查找图片
					FILE_MAPPING = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
					imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FILE_MAPPING, null, null,
							MediaStore.Images.Media._ID +" DESC");
				}

				try {
					if (imagecursor != null && imagecursor.getCount() > 0) {
						String dirPath = null;
						while (imagecursor.moveToNext()) {
							if (reqType != REQ_MEDIA_TYPE_VIDIO) {
								String path = imagecursor.getString(imagecursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
								// Rows whose file is missing on disk are skipped entirely,
								// including for folder counting.
								File file = new File(path);
								if (!file.exists()) {
									continue;
								}
								String fileName = new File(path).getName();
								// The extension check is case-sensitive, so IMG.JPG is not listed,
								// though its folder is still recorded below.
								if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg") || fileName.endsWith(".gif")) {
									item = new CustomGallery();
									item.sdcardPath = path;
									galleryList.add(item);
								}
								if (dirPath == null) {
									dirPath = path;
								}
								File imgdirFile = new File(path).getParentFile();
								if (imgdirFile == null) {
									continue;
								}
								String dirname = imgdirFile.getAbsolutePath();
								if (mDirPaths.contains(dirname)) {
									continue;
								} else {
									mDirPaths.add(dirname);
									ImageFloder imageFloder = new ImageFloder();
									imageFloder.setDir(dirname);
									imageFloder.setFirstImagePath(path);

									// The count covers every matching file in the folder on disk,
									// not only the rows returned by the query.
									int picSize = imgdirFile.list(new FilenameFilter() {
										@Override
										public boolean accept(File dir, String filename) {
											if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")
													|| filename.endsWith(".gif"))
												return true;
											return false;
										}
									}).length;
									imageFloder.setCount(picSize);
									mImageFloders.add(imageFloder);

									// Tracks the largest folder: with counts 12 then 30 then 5,
									// mImgDir ends on the 30-file folder.
									if (picSize > mPicsSize) {
										mPicsSize = picSize;
										mImgDir = imgdirFile;
									}
								}
							} else {
								// Video rows get no existence or extension check; the id is kept
								// for building the thumbnail URI.
								tempPath = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Video.Media.DATA));
								int id = imagecursor.getInt(imagecursor.getColumnIndex(MediaStore.Video.Media._ID));
								item = new CustomGallery();
								item.sdcardPath = tempPath;
								item.id = id;
								galleryList.add(item);
							}
						}
					}
				} finally {
					if (imagecursor != null) {
						imagecursor.close();
					}
					// Sent in every case, including a null or empty cursor or an exception in the
					// loop, so the grid is still bound. 272 is only a message code, and the
					// handler does not read it.
					mWeakHandler.sendEmptyMessage(272);
				}
			}
		});

	}

	/**
	 * 单击事件侦听
	 */
	AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			Intent i = new Intent();
			// Ignores positions past the list; the result is a one-element String[] under
			// "all_path".
			if(galleryList!= null && galleryList.size() > position){
				String[] all_path = new String[] { galleryList.get(position).sdcardPath };
				i.putExtra("all_path", all_path);
				i.putExtra(EXT_IS_ORIGINAL, isOriginal());
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		}
	};

	
	
	/**
	 * 多选事件侦听
	 */
	AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
		@SuppressLint("StringFormatMatches")
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			MLog.e(TAG, "onItemClick position: " + position);
			// Maps the position through getItemId before the lookup; the tag check below compares
			// against this value.
			long i = l.getAdapter().getItemId(position);
			boolean hasSelected = false;
			// Counts selections across the whole galleryList, not only the folder shown, plus
			// pSelectedNum; 2 preselected and 7 picked here gives 9.
			int pSelectedLen = adapter.getSelected().size() + pSelectedNum;
			CustomGallery item = adapter.getItem((int) i);
			// mMutiSelected is toggled by path before the limit check; the else branch below
			// undoes an add that is refused.
			for (int j = 0; j < mMutiSelected.size(); j++) {
				if (item.sdcardPath.equals(mMutiSelected.get(j).sdcardPath)) {
					mMutiSelected.remove(item);
					hasSelected = true;
					break;
				}
			}
			if (!hasSelected) {
				mMutiSelected.add(item);
			}

			if (item.isSeleted) {
				item.isSeleted = false;
				--pSelectedLen;
				navBar.setRightText(getString(R.string.complete)+" ("+(pSelectedLen)+")");
			} else {
				// With MAX_PICTURE 9 and pSelectedLen 9, the tap is refused, a toast shows the
				// limit, and the item just added to mMutiSelected is removed again.
				if (pSelectedLen < MAX_PICTURE) {
					item.isSeleted = true;
					++pSelectedLen;
					navBar.setRightText(getString(R.string.complete)+" ("+(pSelectedLen)+")");
				} else {
					if(reqType == REQ_MEDIA_TYPE_VIDIO){
						ToastUtil.showToast(CustomGalleryActivity.this,String.format(getString(R.string.most_video),MAX_PICTURE));
					}else{
						ToastUtil.showToast(CustomGalleryActivity.this,String.format(getString(R.string.most_pic),MAX_PICTURE));
					}
					mMutiSelected.remove(item);
				}
			}

			ImageView imgMSelected = (ImageView) v.findViewById(R.id.imgQueueMultiSelected);
			// Redraws the indicator only if the tapped cell's tag, set in convert, still matches
			// this item id.
			if (i == (Integer)imgMSelected.getTag()) {
				imgMSelected.setSelected(item.isSeleted);
				imgMSelected.invalidate();
			}
		}
	};

	private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
		@Override
		public void onValidClick(View v) {
			if (v.getId() == R.id.nav_left_bt) {
				onBackPressed();
			} else if (v.getId() == R.id.nav_right_tv) {
				done();
			} else if (v.getId() == R.id.tv_choose_dir) {
				if (mListImageDirPopupWindow != null) {
					// Dims the window behind the popup; onDismiss restores full alpha.
					mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
					mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);

					// 设置背景颜色变暗
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = .3f;
					getWindow().setAttributes(lp);
				}
			}
		}
	};

	/**
	 * Binds CustomGallery items to grid cells; its data starts as galleryList and is replaced by
	 * the folder filter in selected().
	 */
	private class MyAdapter extends CommonAdapter<CustomGallery> {

		public MyAdapter(Context context, List<CustomGallery> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder holder, CustomGallery custumGallery, int position) {
			final ImageView imgMultiSelected = (ImageView) holder.getView(R.id.imgQueueMultiSelected);
			final ImageView imgVideo = (ImageView) holder.getView(R.id.video_icon);
			//默认可显示多选视图，可隐藏视频视图
			imgMultiSelected.setVisibility(View.VISIBLE);
			imgVideo.setVisibility(View.GONE);

			imgMultiSelected.setSelected(custumGallery.isSeleted);
			// Uses an exact-case comparison, unlike the equalsIgnoreCase checks elsewhere.
			if (action.equals(ACTION_PICK)) {
				imgMultiSelected.setVisibility(View.GONE);
			} else {
				imgMultiSelected.setVisibility(View.VISIBLE);
			}
			checkCellWidth();
			// Requests square thumbnails sized to one grid column.
			ImageSize imageSize = new ImageSize(mCellWidth, mCellWidth);
			if (reqType == REQ_MEDIA_TYPE_VIDIO) {
				imgVideo.setVisibility(View.VISIBLE);
				Uri uri;
				// A non-zero id loads the thumbnail through the media store content URI; otherwise
				// the file path is used.
				if (custumGallery.id != 0) {
					uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(custumGallery.id));
				} else {
					uri = Uri.fromFile(new File(custumGallery.sdcardPath));
				}
				ImageLoader.getInstance().displayImage(uri.toString(), new ImageViewAware((ImageView) holder.getView(R.id.imgQueue)),
						defaultOptions, imageSize, null, null);
			} else {
				imgVideo.setVisibility(View.GONE);
				holder.setImageByUrl(R.id.imgQueue, custumGallery.sdcardPath, defaultOptions, imageSize);
			}

			// Stores the position so the multi-select listener can check that this view still
			// shows the tapped item.
			imgMultiSelected.setTag(position);
		}

		/**
		 * Scans the full galleryList rather than the adapter's current data, so selections in
		 * folders not shown are included.
		 */
		public ArrayList<CustomGallery> getSelected() {
			ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();

			for (int i = 0; i < galleryList.size(); i++) {
				if (galleryList.get(i).isSeleted) {
					dataT.add(galleryList.get(i));
				}
			}
			return dataT;
		}
	}

	public void done() {
		// Rejects a confirm tap within 1000 ms of the previous one. The rejected tap also resets
		// lastClick, so tapping every 600 ms never gets through.
		elapsed = SystemClock.elapsedRealtime() - lastClick;
		if (elapsed <= 1000) {
			lastClick = SystemClock.elapsedRealtime();
			ToastUtil.showToast(this,getString(R.string.operate_too_fast));
			return;
		}
		lastClick = SystemClock.elapsedRealtime();
		Intent intent = new Intent();
		if (action.equalsIgnoreCase(ACTION_MULTIPLE_PICK)) {
			String[] all_path = new String[] {};
			int[] idarr = new int[]{};
			// If multi-pick never set up the list, empty arrays are returned.
			if (mMutiSelected != null) {
				all_path = new String[mMutiSelected.size()];
				idarr = new int[mMutiSelected.size()];
				for (int i = 0; i < all_path.length; i++) {
					all_path[i] = mMutiSelected.get(i).sdcardPath;
					idarr[i] = mMutiSelected.get(i).id;
				}
			}
			intent.putExtra("all_path", all_path);
			intent.putExtra("ids", idarr);
			intent.putExtra(EXT_IS_ORIGINAL, isOriginal());
			setResult(Activity.RESULT_OK, intent);
		} else if (action.equalsIgnoreCase(ACTION_PICK)) {
			// Single-pick returns only the first selected item, as a single String under
			// "all_path" rather than an array. With nothing selected the method returns without
			// setting a result or finishing.
			ArrayList<CustomGallery> list = adapter.getSelected();
			if (list == null || list.size() == 0) {
				return;
			}
			if (list.size() > 0) {
				String[] all_path = new String[] { list.get(0).sdcardPath };
				intent.putExtra("all_path", all_path[0]);
				intent.putExtra(EXT_IS_ORIGINAL, isOriginal());
				setResult(Activity.RESULT_OK, intent);
			}
		}
		finish();

	}

	@Override
	public void selected(ImageFloder folder) {
		mImgDir = new File(folder.getDir());
		// Joins every name in the folder to the folder path with "/". An item matches only if its
		// sdcardPath is spelled exactly that way.
		List<String> strings = Arrays.asList(mImgDir.list());
		List<String> paths = new ArrayList<>();
		for (String string : strings) {
			paths.add(folder.getDir() + "/" + string);
		}
		ArrayList<CustomGallery> currentFileList = new ArrayList<>();
		for (CustomGallery  file: galleryList) {
			if(paths.contains(file.sdcardPath)){
				currentFileList.add(file);
			}
		}
		// Only the displayed data changes; isSeleted flags on items stay, so selections survive
		// switching folders.
		adapter.setData(currentFileList);
		mChooseDir.setText(folder.getName());

		if (mListImageDirPopupWindow != null) {
			mListImageDirPopupWindow.dismiss();
		}

	}

	/**
	 * 计算显示文件夹内容的宽度， Image ViewImage 让填充适合GridView
	 */
	private int mCellWidth = 0;

	/**
	 * Caches the first positive width; a 1080 px grid with 4 columns gives 270. If the grid is not
	 * yet laid out, a width of 0 is computed and recalculated on the next call.
	 */
	private void checkCellWidth() {
		if (mCellWidth > 0)
			return;

		int columnCount = gridGallery.getNumColumns();
		int gridViewWidth = gridGallery.getWidth();
		mCellWidth = (columnCount > 0) ? (gridViewWidth / columnCount) : gridViewWidth;
	}

	/**
	 * 文件夹
	 */
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

	/**
	 * One media entry. id is set only for videos, and isSeleted is the multi-select state the
	 * adapter and getSelected read.
	 */
	class CustomGallery {
		public int id;
		public String sdcardPath;

		public boolean isSeleted = false;
	}

	private DisplayImageOptions getSimpleDisplayImageOptions() {
		return ImageLoaderUtil.getCommon565SimpleDisplayImageOptions();
	}
	
	/** 是否选择了原图 */
	private boolean isOriginal() {
		// The checkbox state counts only while it is visible; otherwise the value from the intent
		// extra is returned.
		if (cbOriginalPhoto != null && cbOriginalPhoto.getVisibility() == View.VISIBLE) {
			return cbOriginalPhoto.isChecked();
		}
		return isOriginal;
	}

}
