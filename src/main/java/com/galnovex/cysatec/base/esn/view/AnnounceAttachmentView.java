/*
 * Compound layout that inflates a content text field, a three-column image grid and a file list,
 * and keeps the chosen images and file attachments in two deletable adapters. Callers add images
 * or files by path or as MemailFile objects; each add goes into one adapter and then scrolls the
 * container to the bottom if any attachment is held. A delete request from either adapter comes
 * back through onAttachmentDelete, which asks for confirmation, removes the item, records the ids
 * of remote files in a comma-joined string and passes the event on to an outside listener. Before
 * sending, callers read the modification state and build per-attachment upload parameter lists
 * from both adapters.
 */
package com.galnovex.cysatec.base.esn.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galnovex.cysatec.base.esn.BucketImageActivity;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.cysatec.base.esn.attachment.adapter.FileDeletableAdapter;
import com.galnovex.cysatec.base.esn.attachment.adapter.ImageDeletableAdapter;
import com.galnovex.cysatec.base.esn.attachment.adapter.OnAttachmentDeleteListener;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.task.ExtraNameValuePair;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.view.dialog.DialogAdapter;
import com.galnovex.cysatec.base.esn.vo.Files;
import com.galnovex.cysatec.base.esn.vo.FvExtData;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the delete listener for both adapters and as the item click listener of the image grid
 * wired in init; onItemLongClick is not registered in init.
 */
public class AnnounceAttachmentView extends LinearLayout implements OnAttachmentDeleteListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener  {

	/**
	 * Request codes this view passes to startActivityForResult on its host Activity, so the
	 * Activity's onActivityResult must check for these values to pick up picker and browser
	 * results.
	 */
	public static final int REQUEST_CODE_SELECT_PICTURE = 0x1001;
	public static final int REQUEST_CODE_PICTURE_EDIT = 0x1003;
	public static final int REQUEST_CODE_VIDEO = 0x1004;
	/**
	 * Kinds passed to the adapters and returned as the index argument of onAttachmentDelete; only
	 * INDEX_IMAGE and INDEX_FILE have their own case there, and other kinds fall through to the
	 * default case.
	 */
	public static final  int INDEX_IMAGE = 0x01;
	public static final  int INDEX_VIDEO=0x02;
	public static final int INDEX_VOICE=0x03;
	public static final  int INDEX_FILE = 0x04;
	/**
	 * Values for atPeople as passed to isAtPeople.
	 */
	public static final int IS_AT_PEOPLE = 0;
	public static final int NOT_AT_PEOPLE = 1;

	/**
	 * The field found under R.id.content; its text is compared with contentCopy in isModified.
	 */
	private TextView contentEt;
	/**
	 * Stays empty in the shown code, so any non-empty text in contentEt makes isModified return
	 * true.
	 */
	private String contentCopy = ""; // 初始内容，用于判断是否修改过笔记
	// 最多能输入的文字个数
	private int maxContentLength = 1000;
	private boolean showTextNumIndicator = true; // 超过最大值时是否显示文字数量提示

	/**
	 * Chooses in onItemClick between opening the image browser for a result and opening it in
	 * view-only mode.
	 */
	private boolean mImageBrowsable = true;
	private FileDeletableAdapter mFileAdapter;
	private ImageDeletableAdapter mImageAdapter;
	private GridView mGvImage;
	private ListView mLvFile;
	private DisplayImageOptions options;
	/**
	 * Holds the action sheet last shown by onItemLongClick so that mAntiFastClickListener can
	 * dismiss it.
	 */
	private Dialog mDialogDelete;
	private View mScrollView;
	private View mRootView;
	private int atPeople = IS_AT_PEOPLE;
	private LinearLayout mLlCustom;
	private OnAttachmentDeleteListener mOnAttachmentDeleteListener;
	/**
	 * Null until a remote file is deleted; after that it holds the comma-joined ids, for example
	 * "12" after one deletion and "12,34" after a second.
	 */
	private String deleteAttachmentIds;
	/**
	 * Zero means no color was set, so onAttachmentDelete falls back to R.color.app_color.
	 */
	private  int deleteDialogButtonColor;

	/**
	 * When set, replaces the default BucketImageActivity launch that follows a tap on the add cell
	 * of the image grid.
	 */
	public interface IChooseImage{
		void chooseImage();
	}

	public interface IEditTextNumLister {
		void onTextNumChange(int num);

		void textNumShow(int num);
	}

	public void setiChooseImage(IChooseImage iChooseImage) {
		this.iChooseImage = iChooseImage;
	}

	private IChooseImage iChooseImage;

	public AnnounceAttachmentView(Context context) {
		super(context);
		init(context, null);
	}

	public AnnounceAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AnnounceAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * Inflates with attachToRoot set to true, so the layout's views become children of this
	 * LinearLayout and the findViewById calls below can find them.
	 */
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.ckp_attchment_list, this, true);

		contentEt = (TextView) this.findViewById(R.id.content);
		mScrollView = findViewById(R.id.scroll_view);
		mRootView = findViewById(R.id.root_view);
		// 图片
		mGvImage = (GridView) this.findViewById(R.id.gv_image);
		mGvImage.setNumColumns(3);
		// The image adapter gets 9 as its third argument, the same ceiling that onItemClick checks
		// before it opens the picker.
		mImageAdapter = new ImageDeletableAdapter(getContext(), INDEX_IMAGE,9);
		mImageAdapter.setOnAttachmentDeleteListener(this);

		mGvImage.setAdapter(mImageAdapter);
		mGvImage.setOnItemClickListener(this);

		mLvFile = (ListView) findViewById(R.id.attachment_lv);
		mLvFile.setVerticalScrollBarEnabled(false);
		mLvFile.setFastScrollEnabled(false);
		mFileAdapter = new FileDeletableAdapter(context,INDEX_FILE);
		mFileAdapter.setOnAttachmentDeleteListener(this);
		mLvFile.setAdapter(mFileAdapter);
		// Display options show R.drawable.link_default when an image fails to load.
		options=new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.link_default)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * Adds the sizes of both adapters' lists, skipping an adapter or list that is null;
	 * scrollToBottom uses the total to decide whether to scroll.
	 */
	public int getAllAttachmentsCount() {
		int count = 0;
		if (mFileAdapter != null && mFileAdapter.getData() != null)
			count += mFileAdapter.getData().size();
		if (mImageAdapter != null && mImageAdapter.getData() != null)
			count += mImageAdapter.getData().size();
		return count;
	}

	public void setOnContentChangeWatcher(OnContentChangeWatcher contentChangeWatcher) {
		this.contentChangeWatcher = contentChangeWatcher;
	}
	
	private OnContentChangeWatcher contentChangeWatcher;// 功能函数监听器

	public interface OnContentChangeWatcher {
		void processAt();

		void processTopic();

		void topicDelete(int mTopicNum);

		void atDelete(String key);
	}

	/**
	 * Changes only focusability, so the user cannot focus the field to edit it, but code can still
	 * set its text.
	 */
	public void setContentEditable(boolean editable) {
		if (contentEt != null) {
			contentEt.setFocusable(editable);
			contentEt.setFocusableInTouchMode(editable);
		}

	}

	/**
	 * Hides the grid and the list and sets the text field to full width and wrap-content height.
	 */
	public void hideAllAttachmentView() {
		this.mGvImage.setVisibility(GONE);
		this.mLvFile.setVisibility(GONE);
		contentEt.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置所有附件
	 * 
	 * @param files
	 *            所有附件
	 */
	public void setAllFiles(Files files) {
		// A null argument leaves both adapters as they are; otherwise both lists are replaced, not
		// appended to.
		if (files == null)
			return;
		mImageAdapter.setData(files.getImage());
		mFileAdapter.setData(files.getFile());
		scrollToBottom();
	}

	/**
	 * 添加一些图片
	 * 
	 * @param resultList
	 *            图片文件的包路径
	 */
	public void addImages(String[] resultList) {
		// Each path becomes a MemailFile with a null id, size 0, the last path segment as its name
		// and a type from FileUtil; the view scrolls once after the loop.
		for (int i = 0; i < resultList.length; i++) {
			mImageAdapter.addItem(new MemailFile(null, new File(resultList[i]).getName(), resultList[i], (long) 0,
					FileUtil.getFileType(resultList[i])));
		}
		scrollToBottom();
	}

	/**
	 * 添加一些图片
	 *
	 * @param resultList
	 *            图片文件的包路径
	 */
	public void addImages(String[] resultList, boolean isOriginal) {
		// Same as the one-argument version, except that each new item also carries the isOriginal
		// flag, which the param-list builders send as "1" or "0".
		for (int i = 0; i < resultList.length; i++) {
			mImageAdapter.addItem(new MemailFile(null, new File(resultList[i]).getName(), resultList[i], (long) 0, FileUtil
					.getFileType(resultList[i]), isOriginal));
		}
		scrollToBottom();
	}

	/**
	 * 添加一张图片
	 *
	 * @param path
	 *            图片文件的包路径
	 * @param isOriginal
	 *            是否发送原图
	 */
	public void addImages(String path, boolean isOriginal) {
		mImageAdapter.addItem(new MemailFile(null, new File(path).getName(), path, (long) 0, FileUtil.getFileType(path), isOriginal));
		scrollToBottom();
	}

	/**
	 * 添加一张图片
	 *
	 * @param path
	 *            图片文件的包路径
	 * @param isOriginal
	 *            是否发送原图
	 * @param id
	 *            图片id
	 */
	public void addImages(String path, boolean isOriginal, String id) {
		// Like addImages(path, isOriginal), but the given id goes in as the item's first argument
		// instead of null.
		mImageAdapter.addItem(new MemailFile(id, new File(path).getName(), path, (long) 0, FileUtil.getFileType(path), isOriginal));
		scrollToBottom();
	}

	/**
	 * 添加一张图片
	 * 
	 * @param path
	 *            图片文件的包路径
	 */
	public void addImage(String path) {
		mImageAdapter.addItem(new MemailFile(null, new File(path).getName(), path, (long) 0, FileUtil.getFileType(path)));
		scrollToBottom();
	}
	
	public List<MemailFile> getImages() {
		return mImageAdapter.getData();
	}
	
	/**
	 * Replaces the whole image list, unlike addImages, which appends; paths are converted in the
	 * same way as in addImage.
	 */
	public void setImages(List<String> pictures) {
		List<MemailFile> images = new ArrayList<MemailFile>();
		for(int i = 0;i<pictures.size();i++) {
			images.add(new MemailFile(null, new File(pictures.get(i)).getName(), pictures.get(i), (long) 0, FileUtil.getFileType(pictures.get(i))));
		}
		mImageAdapter.setData(images);
		scrollToBottom();
	}

	/**
	 * 是否可以点击浏览图片
	 * @param imageBrowsable
	 */
	public void setImageBrowsable(boolean imageBrowsable) {
		this.mImageBrowsable = imageBrowsable;
	}

	/**
	 * @param attachments
	 *            要添加的附件
	 */
	public void addAttachment(List<MemailFile> attachments) {
		mFileAdapter.addData(attachments);
		scrollToBottom();
	}
	/**
	 * @param attachment
	 *            要添加的附件
	 */
	public void addAttachment(MemailFile attachment) {
		mFileAdapter.addItem(attachment);
		scrollToBottom();
	}

	/**
	 * @param path
	 *            要添加的附件的路径
	 */
	public void addAttachment(String path, int type) {
		addAttachment(path,type,null);
	}

	/**
	 * 
	 * @param path
	 *            要添加的附件的路径
	 */
	public void addAttachment(String path, int type, FvExtData fvExtData) {
		// File.length returns 0 when nothing exists at the path, so the item's size is 0 in that
		// case.
		File f = new File(path);
		mFileAdapter.addItem(new MemailFile(null, f.getName(), path, f.length(), FileUtil.getFileType(path), fvExtData));

		scrollToBottom();
	}

	/**
	 * @param paths
	 *            要添加的附件的路径
	 */
	public void addAttachment(String[] paths, int type) {
		// Delegates each path, so scrollToBottom runs once for each path, not once for the batch.
		for (String path : paths) {
			addAttachment(path,type);
		}
	}

	/**
	 * @return 所有附件
	 */
	public List<MemailFile> getAttachments() {
		return mFileAdapter.getData();
	}

	/**
	 * 获得已经上传的附件
	 * 
	 * @return
	 */
	public List<MemailFile> getAttachmentsUploaded() {
		// Collects uploaded items from the file list first and then from the image list, so the
		// result is ordered files before images.
		List<MemailFile> uploadedAttachments = new ArrayList<MemailFile>();
		for (MemailFile attachment : mFileAdapter.getData()) {
			if (attachment.isUploaded())
				uploadedAttachments.add(attachment);
		}
		for (MemailFile attachment : mImageAdapter.getData()) {
			if (attachment.isUploaded())
				uploadedAttachments.add(attachment);
		}
		return uploadedAttachments;
	}

	/**
	 * 未上传过的附件
	 * 
	 * @return
	 */
	public List<MemailFile> getAttachmentsNoUpload() {
		// Mirror of getAttachmentsUploaded that keeps the items whose isUploaded is false, again
		// files before images.
		List<MemailFile> uploadedAttachments = new ArrayList<MemailFile>();
		for (MemailFile attachment : mFileAdapter.getData()) {
			if (attachment.isUploaded() == false)
				uploadedAttachments.add(attachment);
		}
		for (MemailFile attachment : mImageAdapter.getData()) {
			if (attachment.isUploaded() == false)
				uploadedAttachments.add(attachment);
		}
		return uploadedAttachments;
	}

	/**
	 * Returns the paths of the file list only; images are not included, and the array length
	 * equals the file adapter's count.
	 */
	public String[] getAttachmentPaths() {
		String[] strs = new String[mFileAdapter.getCount()];

		for (int i = 0; i < mFileAdapter.getCount(); i++) {
			strs[i] = mFileAdapter.getItem(i).getFilepath();
		}

		return strs;
	}

	/**
	 * 获取删除的附件id
	 *
	 * @return
	 */
	public String getDeleteAttachmentIds() {
		return deleteAttachmentIds;
	}

	/**
	 * @return 笔记内容或者附件是否被修改过
	 */
	public boolean isModified() {
		// Any difference from contentCopy, any recorded server deletion, or any file whose path
		// does not start with "http" (a newly added local file or image) counts as a change.
		if (!contentEt.getText().toString().equals(this.contentCopy))
			return true;

		// Any recorded deletion of a remote file counts as a change, even if the text and lists
		// look unchanged.
		if (!TextUtils.isEmpty(deleteAttachmentIds))
			return true;
		// Both the file list and the image list are checked for new local items.
		for (MemailFile item : this.mFileAdapter.getData()) {
			// An "http" prefix, which also matches "https", marks an item that came from the
			// server, and any other path marks a newly added local file.
			if (!item.getFilepath().startsWith("http"))
				return true;
		}
		if (this.mImageAdapter.getData() != null) {
			for (MemailFile item : this.mImageAdapter.getData()) {
				if (!item.getFilepath().startsWith("http"))
					return true;
			}
		}

		return false;
	}

	/**
	 * 是否@人
	 */
	public void isAtPeople(int atPeople) {
		this.atPeople = atPeople;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Branches on the id of the AdapterView that was clicked, so the same listener serves the
		// image grid and a view with id gv_video.
		if (parent.getId() == R.id.gv_image) {
			// A tap on the last adapter position while fewer than 9 images are held is treated as
			// the add cell; every other tap opens the browser at the tapped position.
			if (position == parent.getAdapter().getCount() - 1 && mImageAdapter.getData().size() < 9) {
				if(getImages().size()>= 9){
					ToastUtil.showToast(getContext(), String.format(getContext().getString(R.string.most_video), "9"));
				}else{
					if (iChooseImage!=null){
						iChooseImage.chooseImage();
					}else{
						// Passes the current image count under both extra keys to the picker, so
						// the picker can work out how many more images can be selected.
						Intent intent = new Intent(getContext(), BucketImageActivity.class);
						intent.putExtra("selected_size", mImageAdapter.getData().size());
						intent.putExtra("selectnum", mImageAdapter.getData().size());
						((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
					}
				}

			} else {
				// The browser gets every image path in adapter order along with the tapped index,
				// so it opens at the image that was tapped.
				Intent intent = new Intent();
				List<MemailFile> list = mImageAdapter.getData();
				ArrayList<String> pathList = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					pathList.add(list.get(i).getFilepath());
				}
				intent.putStringArrayListExtra("key_all_model_files_info",
						pathList);
				intent.putExtra("key_current_display_index", position);
				intent.setClass(getContext(), ImageBrowserActivity.class);
				// When browsing is allowed the browser starts for a result under
				// REQUEST_CODE_PICTURE_EDIT; otherwise it starts plainly with the view-only extra
				// set to 273.
				if (mImageBrowsable) {
					((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_PICTURE_EDIT);
				} else {
					// 仅浏览模式
					intent.putExtra("image_browser_model",273);
					getContext().startActivity(intent);
				}
			}
		} else if (parent.getId() == R.id.gv_video) {
			MemailFile memailFile = (MemailFile) parent.getAdapter().getItem(position);
			if (memailFile != null) {
				Intent newIntent = new Intent(Intent.ACTION_VIEW);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				newIntent.putExtra("oneshot", 0);
				newIntent.putExtra("configchange", 0);
				Uri uri;
				if (StringUtil.isNotEmptyOrNull(memailFile.getId())) {
					uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(memailFile.getId()));
				} else {
					uri = Uri.fromFile(new File(memailFile.getFilepath()));
				}
				newIntent.setDataAndType(uri, "video/*");

				AnnounceAttachmentView.this.getContext().startActivity(newIntent);
			}
		}

	}

 

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Builds a bottom action sheet for the pressed position and returns true, so a long press
		// does not also count as a click.
		mDialogDelete = new VideoDialogAdapter(getContext(), position, mAntiFastClickListener).createDialog();
		mDialogDelete.setCanceledOnTouchOutside(true);
		mDialogDelete.show();
		return true;
	}

	/**
	 * Both buttons dismiss mDialogDelete; the delete button carries the long-pressed position in
	 * its tag, set in VideoDialogAdapter.getContentView.
	 */
	private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
		@Override
		public void onValidClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.delete) {
				int position = (Integer) v.getTag();
				mDialogDelete.dismiss();
			} else if (viewId == R.id.cancel) {
				mDialogDelete.dismiss();
			}

		}
	};

	/**
	 * Supplies the theme, content view, animation, bottom gravity and full-width, wrap-height size
	 * that DialogAdapter uses to build the sheet.
	 */
	class VideoDialogAdapter extends DialogAdapter {
		private int mPosition;
		private OnClickListener mOnClickListener;

		public VideoDialogAdapter(Context context, int position, OnClickListener onClickListener) {
			super(context);
			mPosition = position;
			mOnClickListener = onClickListener;
		}

		@Override
		public int getDialogTheme() {
			return R.style.action_sheet;
		}

		@Override
		public View getContentView() {
			// Inflated with a null root; the sheet's size comes from getWidth and getHeight
			// instead of the layout's own parameters.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.ckp_dialog_attachment_delete, null);
			View deleteButton = view.findViewById(R.id.delete);
			deleteButton.setTag(mPosition);
			deleteButton.setOnClickListener(mOnClickListener);
			view.findViewById(R.id.cancel).setOnClickListener(mOnClickListener);
			return view;
		}

		@Override
		public int getWindowAnimations() {
			return R.style.action_sheet_animation;
		}

		@Override
		public int getGravity() {
			return Gravity.BOTTOM;
		}

		@Override
		public int getWidth() {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		}

		@Override
		public int getHeight() {
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * Shows a confirmation dialog first; nothing is removed and no listener is told unless the
	 * user presses OK.
	 */
	@Override
	public void onAttachmentDelete(final int index, final int position, final View view) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
		final CustomDialog myDialog = builder.setMessage(R.string.cancel_alert)
				.setButtonColor(deleteDialogButtonColor==0?R.color.app_color:deleteDialogButtonColor).setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								switch (index) {
								case INDEX_IMAGE:
									mImageAdapter.deleteItem(position);
									break;
								case INDEX_FILE:
									MemailFile deleteFile = mFileAdapter.getItem(position);
									// Only files whose path starts with http get their id recorded
									// for deletion on the server; local files are only dropped
									// from the list.
									if (deleteFile.getFilepath().startsWith("http")) {
										if (!TextUtils.isEmpty(deleteAttachmentIds))
											deleteAttachmentIds = deleteAttachmentIds + "," + deleteFile.getId();
										else
											deleteAttachmentIds = String.valueOf(deleteFile.getId());
									}

									// The item is read before deleteItem is called, because after
									// the removal the position no longer points at it.
									mFileAdapter.deleteItem(position);
									break;
								default:
									break;
								}
								// The outside listener is told after the removal, with the same
								// index and position, and this also happens for kinds that the
								// switch did not handle.
								if (mOnAttachmentDeleteListener != null) {
									mOnAttachmentDeleteListener.onAttachmentDelete(index, position, view);
								}
							}
						}).setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		myDialog.show();
	}

	public boolean isAttachmentEmpty() {
		// Counts as empty only when the image list is null or empty and the file adapter's count
		// is zero.
		return (mImageAdapter.getData() == null || mImageAdapter.getData().size() == 0)
				&& mFileAdapter.getCount() == 0;
	}

	public void scrollToBottom() {

		// Scrolls only when at least one attachment exists, which leaves the scroll position alone
		// for an empty view.
		if (this.getAllAttachmentsCount() > 0) {
			Util.scrollToBottom(mScrollView, mRootView);
		}

	}

	public void setTextVisibility(int visibility) {
		contentEt.setVisibility(visibility);
	}

	/**
	 * 设置附件删除监听
	 * @param onAttachmentDeleteListener
	 */
	public void setOnAttachmentDeleteListener(OnAttachmentDeleteListener onAttachmentDeleteListener) {
		mOnAttachmentDeleteListener = onAttachmentDeleteListener;
	}

	/**
	 * For each image, builds two pairs, the path under "file_upload" and listType "1", each with
	 * "1" or "0" for the original flag; remote and uploaded images are not filtered out.
	 */
	public List<List<ExtraNameValuePair>> getImageAttachParamList(){
		List<List<ExtraNameValuePair>> lists = new ArrayList<>();
		for (int i=0;i<getImages().size();i++){
			List<ExtraNameValuePair> extraNameValuePairs = new ArrayList<>();
			extraNameValuePairs.add(new ExtraNameValuePair("file_upload", getImages().get(i).getFilepath(),
					"", getImages().get(i).isOriginal() ? "1" : "0"));
			extraNameValuePairs.add(new ExtraNameValuePair("listType", String.valueOf(1), "", getImages().get(i).isOriginal() ? "1"
					: "0"));
			lists.add(extraNameValuePairs);
		}
		return lists;
	}

	/**
	 * Skips paths starting with "http:" or "https:", so only local files become entries, each with
	 * listType "2".
	 */
	public List<List<ExtraNameValuePair>> getFileAttachParamList(){
		List<List<ExtraNameValuePair>> lists = new ArrayList<>();
		for (int i=0;i<getAttachments().size();i++){
			MemailFile file = getAttachments().get(i);

			if (file.getFilepath().startsWith("http:")||file.getFilepath().startsWith("https:"))
				continue;
			List<ExtraNameValuePair> extraNameValuePairs = new ArrayList<>();
			extraNameValuePairs.add(new ExtraNameValuePair("file_upload", getAttachments().get(i).getFilepath(),
					"", getAttachments().get(i).isOriginal() ? "1" : "0"));
			extraNameValuePairs.add(new ExtraNameValuePair("listType", String.valueOf(2), "", getAttachments().get(i).isOriginal() ? "1"
					: "0"));
			lists.add(extraNameValuePairs);
		}
		return lists;
	}

	/**
	 * Gives the same entries as getImageAttachParamList followed by getFileAttachParamList: all
	 * images first, then local files only.
	 */
	public List<List<ExtraNameValuePair>> getAttachParamList() {
		List<List<ExtraNameValuePair>> lists = new ArrayList<>();
		//图片
		for (int i=0;i<getImages().size();i++){
			List<ExtraNameValuePair> extraNameValuePairs = new ArrayList<>();
			extraNameValuePairs.add(new ExtraNameValuePair("file_upload", getImages().get(i).getFilepath(),
					"", getImages().get(i).isOriginal() ? "1" : "0"));
			extraNameValuePairs.add(new ExtraNameValuePair("listType", "1", "", getImages().get(i).isOriginal() ? "1"
					: "0"));
			lists.add(extraNameValuePairs);
		}
		//文件
		for (int i=0;i<getAttachments().size();i++){
			MemailFile file = getAttachments().get(i);

			if (file.getFilepath().startsWith("http:")||file.getFilepath().startsWith("https:"))
				continue;
			List<ExtraNameValuePair> extraNameValuePairs = new ArrayList<>();
			extraNameValuePairs.add(new ExtraNameValuePair("file_upload", getAttachments().get(i).getFilepath(),
					"", getAttachments().get(i).isOriginal() ? "1" : "0"));
			extraNameValuePairs.add(new ExtraNameValuePair("listType", "2", "", getAttachments().get(i).isOriginal() ? "1"
					: "0"));
			lists.add(extraNameValuePairs);
		}
		return lists;
	}

	/**
	 * Filters by isUploaded instead of path prefix, for images and files alike; a pair list is
	 * created on every pass, but only lists for items not yet uploaded are added.
	 */
	public List<List<ExtraNameValuePair>> getAttachNoUploadParamList() {
		List<List<ExtraNameValuePair>> list = new ArrayList<>();
		//图片
		for (int i=0;i<getImages().size();i++){
			List<ExtraNameValuePair> pairList = new ArrayList<>();
			MemailFile file = getImages().get(i);
			if (!file.isUploaded()){
				pairList.add(new ExtraNameValuePair("file_upload", file.getFilepath(),file.isOriginal() ? "1" : "0"));
				pairList.add(new ExtraNameValuePair("listType", "1", "", file.isOriginal() ? "1"
						: "0"));
				list.add(pairList);
			}
		}
		//文件
		for (int i=0;i<getAttachments().size();i++){
			List<ExtraNameValuePair> pairList = new ArrayList<>();
			MemailFile file = getAttachments().get(i);
			if (!file.isUploaded()){
				pairList.add(new ExtraNameValuePair("file_upload", file.getFilepath(),"", file.isOriginal() ? "1" : "0"));
				pairList.add(new ExtraNameValuePair("listType", "2", "", file.isOriginal() ? "1"
						: "0"));
				list.add(pairList);
			}
		}
		return list;
	}

	public void setDeleteDialogButtonColor(int deleteDialogButtonColor){
		this.deleteDialogButtonColor = deleteDialogButtonColor;
	}

	/**
	 * Redraws the image grid after items in the list returned by getImages have been changed in
	 * place.
	 */
	public void  notifyDataSetChangedImg(){
		this.mImageAdapter.notifyDataSetChanged();
	}
}
