/*
 * A LinearLayout that joins a text editor with four attachment lists (images, videos, voice
 * recordings and plain files). Each list has a deletable adapter that reports delete requests back
 * to this view through onAttachmentDelete. Once setContentTextChangedListener registers this view
 * as the editor's TextWatcher, typing "@" or "#" is handed to an OnContentChangeWatcher. Deleting
 * the space after a mention or topic removes the whole token, the remaining-character count is
 * reported, and every callback is then forwarded to the optional external watcher. Path-based add
 * methods wrap each path in a MemailFile and scroll to the bottom, and the param-list builders
 * turn the adapters' contents into name/value lists for upload.
 */
package com.galnovex.cysatec.base.esn.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galnovex.cysatec.base.esn.BucketImageActivity;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.cysatec.base.esn.attachment.adapter.FileDeletableAdapter;
import com.galnovex.cysatec.base.esn.attachment.adapter.ImageDeletableAdapter;
import com.galnovex.cysatec.base.esn.attachment.adapter.OnAttachmentDeleteListener;
import com.galnovex.cysatec.base.esn.attachment.adapter.VideoDeletableAdapter;
import com.galnovex.cysatec.base.esn.attachment.adapter.VoiceDeletableAdapter;
import com.galnovex.cysatec.base.esn.data.FeedData;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.task.ExtraNameValuePair;
import com.galnovex.cysatec.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.cysatec.base.esn.util.ContentParser;
import com.galnovex.cysatec.base.esn.util.EditTextUtil;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.util.StringUtils;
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
 * <h1>编辑窗体附件处理</h1>
 */
public class EditWithAttachmentView extends LinearLayout implements TextWatcher,
		OnAttachmentDeleteListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * onItemClick passes the picker and browser request codes to startActivityForResult on the
	 * hosting Activity, so results arrive there rather than in this view.
	 */
	public static final int REQUEST_CODE_SELECT_PICTURE = 4097;
	public static final int REQUEST_CODE_PICTURE_EDIT = 4099;
	public static final int REQUEST_CODE_VIDEO = 4100;

	/**
	 * Each adapter is built with one of these indexes and hands it back in onAttachmentDelete,
	 * where the switch uses it to pick the list to delete from. The upload builders derive
	 * listType from them, e.g. INDEX_VOICE + 1 gives "4".
	 */
	public static final int INDEX_IMAGE = 1;
	public static final int INDEX_VIDEO = 2;
	public static final int INDEX_VOICE = 3;
	public static final int INDEX_FILE = 4;
	/** 处理@接口 **/
	private OnContentChangeWatcher contentChangeWatcher;
	/** 普通编辑框 **/
	private EditText contentEt;
	/** 消息正文的查看备份 **/
	private String contentCopy = "";
	/** 最大可输入字符数 **/
	private int maxContentLength = 1000;
	/** 是否显示当前可输入字符数 **/
	private boolean showTextNumIndicator = true;

	/**
	 * Three-column image grid. onItemClick treats its last position as the add action while fewer
	 * than 9 images are held.
	 */
	private GridView mGvImage;
	/** 图片是否可以浏览，默认可以 **/
	private boolean mImageBrowsable = true;
	private GridView mGvVideo;
	private ListView mLvRecord;
	private ListView mLvFile;
	/**
	 * Both views are passed to Util.scrollToBottom whenever attachments are added.
	 */
	private View mScrollView;
	private View mRootView;

	/**
	 * Widgets of the shared-item preview, filled by the setShare* methods.
	 */
	private TextView shareTitle, shareContent;
	private ImageView shareImage;
	private View shareInfo;

	/**
	 * Kept as a field so mAntiFastClickListener can dismiss it. Each long press on a video
	 * replaces it.
	 */
	private Dialog mDialogDelete;

	/**
	 * External watcher, called after this view's own @/# handling for every text callback.
	 */
	private TextWatcher mTextWatcher;

	private ImageDeletableAdapter mImageAdapter;
	private VideoDeletableAdapter mVideoAdapter;
	private VoiceDeletableAdapter mVoiceAdapter;
	private FileDeletableAdapter mFileAdapter;

	/**
	 * Notified only after the user confirms a deletion in onAttachmentDelete, and with the same
	 * index, position and view.
	 */
	private OnAttachmentDeleteListener mOnAttachmentDeleteListener;
	private DisplayImageOptions options;

	/**
	 * IS_AT_PEOPLE (the default) enables the "@"/"#" detection in onTextChanged. Any other value,
	 * such as NOT_AT_PEOPLE, skips it.
	 */
	private int atPeople = IS_AT_PEOPLE;
	public static final int IS_AT_PEOPLE = 0; // 是否需要@提醒人
	public static final int NOT_AT_PEOPLE = 1;

	/**
	 * Container at the end of the layout that receives views from addCustomViewAtLast.
	 */
	private LinearLayout mLlCustom;

	/** 需要删除的附件的ID，多个用","分隔 */
	private String deleteAttachmentIds;

	/** 删除附件提示框的按钮颜色 */
	private int deleteDialogButtonColor;

	/** 文本字数的显示 */
	private IEditTextNumLister iEditTextNumLister;
	/** 选择图片的回调 */
	private IChooseImage iChooseImage;

	/**
	 * When set, onItemClick calls this instead of starting BucketImageActivity for picking images.
	 */
	public interface IChooseImage {
		void chooseImage();
	}

	/**
	 * onTextNumChange receives maxContentLength minus the current length, which goes negative once
	 * the text is longer than the limit. textNumShow receives View.VISIBLE or View.GONE.
	 */
	public interface IEditTextNumLister {
		/** 文本数字的回调 */
		void onTextNumChange(int count);

		void textNumShow(int visible);
	}

	public void setiChooseImage(IChooseImage iChooseImage) {
		this.iChooseImage = iChooseImage;
	}

	public void setiEditTextNumLister(IEditTextNumLister iEditTextNumLister) {
		this.iEditTextNumLister = iEditTextNumLister;
	}

	/**
	 * Every constructor delegates to init, so all child views and adapters exist once construction
	 * returns.
	 */
	public EditWithAttachmentView(Context context) {
		super(context);
		init(context, null);
	}

	public EditWithAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public EditWithAttachmentView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * Inflates the layout with this view as its parent, so the findViewById calls below search the
	 * inflated children. The image grid gets a click listener only, and the video grid gets both
	 * click and long-click listeners. The voice and file lists get no item listeners; their
	 * deletions arrive through the adapters' delete callbacks.
	 */
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.ckp_attchment_with_content,
				this, true);

		contentEt = (EditText) findViewById(R.id.content);
		mScrollView = findViewById(R.id.scroll_view);
		mRootView = findViewById(R.id.root_view);

		mGvImage = (GridView) findViewById(R.id.gv_image);
		mGvImage.setNumColumns(3);
		// The third argument caps the image adapter at 9, the same limit onItemClick checks before
		// opening the picker.
		mImageAdapter = new ImageDeletableAdapter(getContext(), INDEX_IMAGE, 9);
		mImageAdapter.setOnAttachmentDeleteListener(this);
		mGvImage.setAdapter(mImageAdapter);
		mGvImage.setOnItemClickListener(this);

		mGvVideo = (GridView) findViewById(R.id.gv_video);
		mGvVideo.setNumColumns(1);
		mVideoAdapter = new VideoDeletableAdapter(getContext(), INDEX_VIDEO);
		mVideoAdapter.setOnAttachmentDeleteListener(this);
		mGvVideo.setAdapter(mVideoAdapter);
		mGvVideo.setOnItemClickListener(this);
		mGvVideo.setOnItemLongClickListener(this);

		mLvRecord = (ListView) findViewById(R.id.lv_record);
		// With XML attributes, the voice background comes from the styled attribute and falls back
		// to button_voice_bg. recycle releases the TypedArray once the id has been read.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.EditWithAttachmentView);
			int bgDrawable = a.getResourceId(
					R.styleable.EditWithAttachmentView_editWithAttachmentViewVoiceBg,
					R.drawable.button_voice_bg);
			mVoiceAdapter = new VoiceDeletableAdapter(context, INDEX_VOICE,
					bgDrawable);
			a.recycle();
		} else {
			// Built in code without attributes, the voice adapter gets the same default background
			// through its setter.
			mVoiceAdapter = new VoiceDeletableAdapter(context, INDEX_VOICE);
			mVoiceAdapter.setVoiceBg(R.drawable.button_voice_bg);
		}
		mVoiceAdapter.setOnAttachmentDeleteListener(this);
		mLvRecord.setAdapter(mVoiceAdapter);

		mLvFile = (ListView) findViewById(R.id.attachment_lv);
		mLvFile.setVerticalScrollBarEnabled(false);
		mLvFile.setFastScrollEnabled(false);
		mFileAdapter = new FileDeletableAdapter(context, INDEX_FILE);
		mFileAdapter.setOnAttachmentDeleteListener(this);
		mLvFile.setAdapter(mFileAdapter);

		shareTitle = (TextView) findViewById(R.id.user_name);
		shareImage = (ImageView) findViewById(R.id.avatar);
		shareContent = (TextView) findViewById(R.id.org_content);
		shareInfo = findViewById(R.id.org_feed_info);
		// A failed image load shows link_default. Used for the share preview image.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.link_default)
				.displayer(new SimpleBitmapDisplayer()).build();
		mLlCustom = (LinearLayout) findViewById(R.id.ll_custom);
	}

	public void addCustomViewAtLast(@NonNull View customView) {
		mLlCustom.addView(customView);
	}

	/**
	 * Sums the sizes of all four adapters' lists and skips any adapter or list that is null. For
	 * example, 2 images and 1 file give 3. scrollToBottom uses this to decide whether to scroll.
	 */
	public int getAllAttachmentsCount() {
		int count = 0;
		if (mVideoAdapter != null && mVideoAdapter.getData() != null) {
			count += mVideoAdapter.getData().size();
		}

		if (mVoiceAdapter != null && mVoiceAdapter.getData() != null) {
			count += mVoiceAdapter.getData().size();
		}

		if (mFileAdapter != null && mFileAdapter.getData() != null) {
			count += mFileAdapter.getData().size();
		}

		if (mImageAdapter != null && mImageAdapter.getData() != null) {
			count += mImageAdapter.getData().size();
		}
		return count;
	}

	/**
	 * 设置@和话题的回调
	 */
	public void setOnContentChangeWatcher(
			OnContentChangeWatcher contentChangeWatcher) {
		this.contentChangeWatcher = contentChangeWatcher;
	}

	/**
	 * Returns the editor's live Editable, so changes made through it show up in the view at once.
	 */
	public Editable getContent() {
		return contentEt.getText();
	}

	/**
	 * Reads contentCopy back from the EditText after setText, so the isModified baseline matches
	 * what the editor actually holds. With the default limit, 30 characters report 1000 - 30 =
	 * 970.
	 */
	public void setContent(String content) {
		if (contentEt != null) {
			contentEt.setText(content);
			contentCopy = contentEt.getText().toString();
			setNumIndicator(maxContentLength - contentEt.getText().toString().length());
		}
	}

	/**
	 * Does nothing until setiEditTextNumLister has supplied a listener.
	 */
	private void setNumIndicator(int contentNum) {
		if (iEditTextNumLister != null) {
			iEditTextNumLister.onTextNumChange(contentNum);
		}
	}

	public EditText getEditText() {
		return contentEt;
	}

	/**
	 * Goes through EditTextUtil so expression text is rendered, then resets the isModified
	 * baseline and the count like the String overload. Unlike that overload, it does not check
	 * contentEt for null.
	 */
	public void setContent(CharSequence content) {
		EditTextUtil.setExpressionContent(getContext(), contentEt, content);
		contentCopy = contentEt.getText().toString();
		setNumIndicator(maxContentLength - contentEt.getText().toString().length());
	}

	public void setHint(String strHint) {
		contentEt.setHint(strHint);
	}

	/**
	 * The limit is only stored and reported; no input filter is placed on the editor here. The
	 * count uses StringUtil.getContentLength, while the other count updates use the plain length.
	 */
	public void setMaxLength(int maxLength) {
		maxContentLength = maxLength;
		setNumIndicator(maxLength - StringUtil.getContentLength(contentEt));
	}

	/**
	 * 设置是否显示当前可输入字符数
	 */
	public void showTextNumIndicator(boolean show) {
		showTextNumIndicator = show;
		if (show) {
			iEditTextNumLister.textNumShow(View.VISIBLE);
		} else {
			iEditTextNumLister.textNumShow(View.GONE);
		}
	}

	/**
	 * Rejects the whole insertion when a positive limit would be passed. With a limit of 1000, a
	 * length of 995 and a 6-character string, 1001 > 1000, so nothing is inserted. Otherwise the
	 * text goes in at the cursor and the full text is re-parsed into styled spans. setText moves
	 * the cursor, so the last line puts it just after the inserted text.
	 */
	public void insertTextInEditor(String src) {
		Editable sourceEditable = contentEt.getText();

		if (maxContentLength > 0
				&& sourceEditable.length() + src.length() > maxContentLength) {
			return;
		}
		int index = contentEt.getSelectionStart();
		sourceEditable.insert(index, src);

		CharSequence newCharSequence = ContentParser.getInstance()
				.parsorContent(sourceEditable.toString(), getContext(), false,
						null,
						new ContentParser.MClickableSpan.onTextClickedListener() {

							@Override
							public void onClick(View widget, String data, String type) {
							}
						}, null);

		contentEt.setText(newCharSequence);
		contentEt.setSelection(index + src.length());
	}

	/**
	 * 更新编辑框中的内容（用于@添加话题时，在选择@联系人或话题后，调用此方法更新编辑框高亮颜色，否则直接发送内容不是高亮）
	 */
	public void refreshText() {
		Editable sourceEditable = contentEt.getText();
		CharSequence newCharSequence = ContentParser.getInstance()
				.parsorContent(sourceEditable.toString(), getContext(), false,
						null, null, null);

		// The selection is read before setText because setText resets the cursor. Without this,
		// refreshing the highlight would move the cursor.
		int selection = contentEt.getSelectionStart();
		contentEt.setText(newCharSequence);
		contentEt.setSelection(selection);
	}

	// 删除TextSequence
	public void deleteEditTextCharSequence() {
		Editable src = contentEt.getText();
		int index = contentEt.getSelectionStart();
		if (index > 0) {
			String textString = src.toString().substring(0, index);
			if (!TextUtils.isEmpty(textString)) {
				int lastIndex = textString.lastIndexOf("[");
				int indexEnd = textString.lastIndexOf("]");

				if (indexEnd == index - 1 && lastIndex != -1) {
					src.delete(lastIndex, index);
				} else {
					src.delete(index - 1, index);
				}
			}
		}
	}

	public void setContentHint(String hint) {
		if (contentEt != null) {
			contentEt.setHint(hint);
		}
	}

	/**
	 * 消息正文是否是可编辑的
	 */
	public void setContentEditable(boolean editable) {
		if (contentEt != null) {
			contentEt.setFocusable(editable);
			contentEt.setFocusableInTouchMode(editable);
		}
	}

	/**
	 * This is where the view registers itself as the editor's TextWatcher. Until it is called, the
	 * @/# handling, token deletion and count updates do not run. Each call adds one more
	 * registration.
	 */
	public void setContentTextChangedListener(TextWatcher textChangedListener) {
		mTextWatcher = textChangedListener;
		contentEt.addTextChangedListener(this);
	}

	/**
	 * Also resets the editor to full width and wrap-content height once the attachment areas are
	 * hidden.
	 */
	public void hideAllAttachmentView() {
		mGvImage.setVisibility(View.GONE);
		mGvVideo.setVisibility(View.GONE);
		mLvRecord.setVisibility(View.GONE);
		mLvFile.setVisibility(View.GONE);
		contentEt.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces all four lists at once. A null Files object leaves everything as it is.
	 */
	public void setAllFiles(Files files) {
		if (files == null) {
			return;
		}
		mImageAdapter.setData(files.getImage());
		mVideoAdapter.setData(files.getVideo());
		mVoiceAdapter.setData(files.getAudio());
		mFileAdapter.setData(files.getFile());
		scrollToBottom();
	}

	/***
	 * @param filenames
	 *            图片的全路径
	 */
	public void addImages(String[] filenames) {
		for (int i = 0; i < filenames.length; i++) {
			mImageAdapter.addItem(new MemailFile(null, new File(filenames[i])
					.getName(), filenames[i], 0L, FileUtil
					.getFileType(filenames[i])));
		}
		scrollToBottom();
	}

	/**
	 * @param isOriginal
	 *            是否是原图
	 */
	public void addImages(String[] filenames, boolean isOriginal) {
		for (int i = 0; i < filenames.length; i++) {
			mImageAdapter.addItem(new MemailFile(null, new File(filenames[i])
					.getName(), filenames[i], 0L, FileUtil
					.getFileType(filenames[i]), isOriginal));
		}
		scrollToBottom();
	}

	public void addImages(String filenames, boolean isOriginal) {
		mImageAdapter.addItem(new MemailFile(null, new File(filenames).getName(),
				filenames, 0L, FileUtil.getFileType(filenames), isOriginal));
		scrollToBottom();
	}

	/**
	 * 需要将id传进来
	 */
	public void addImages(String filenames, boolean isOriginal, String id) {
		mImageAdapter.addItem(new MemailFile(id, new File(filenames).getName(),
				filenames, 0L, FileUtil.getFileType(filenames), isOriginal));
		scrollToBottom();
	}

	public void addImage(String filename) {
		mImageAdapter.addItem(new MemailFile(null, new File(filename).getName(),
				filename, 0L, FileUtil.getFileType(filename)));
		scrollToBottom();
	}

	public List<MemailFile> getImages() {
		return mImageAdapter.getData();
	}

	/**
	 * Replaces the image list instead of appending to it. A null list is ignored.
	 */
	public void setImages(List<String> filenames) {
		if (filenames == null) {
			return;
		}
		List<MemailFile> images = new ArrayList<MemailFile>();
		for (int i = 0; i < filenames.size(); i++) {
			images.add(new MemailFile(null, new File(filenames.get(i)).getName(),
					filenames.get(i), 0L, FileUtil.getFileType(filenames.get(i))));
		}
		mImageAdapter.setData(images);
		scrollToBottom();
	}

	/**
	 * Decides whether tapping an image opens the browser for a result or as a plain view with a
	 * browser-mode extra.
	 */
	public void setImageBrowsable(boolean imageBrowsable) {
		mImageBrowsable = imageBrowsable;
	}

	/**
	 * ids and filenames are paired by index, so ids must be at least as long as filenames. The
	 * stored id later makes onItemClick play the video through a MediaStore content URI.
	 */
	public void addVideos(int[] ids, String[] filenames) {
		for (int i = 0; i < filenames.length; i++) {
			mVideoAdapter.addItem(new MemailFile(String.valueOf(ids[i]), new File(
					filenames[i]).getName(), filenames[i], 0L,
					FileUtil.getFileType(filenames[i])));
		}
		scrollToBottom();
	}

	public void addVideos(String filenames) {
		mVideoAdapter.addItem(new MemailFile(null, new File(filenames).getName(),
				filenames, 0L, FileUtil.getFileType(filenames)));
		scrollToBottom();
	}

	public List<MemailFile> getVideos() {
		return mVideoAdapter.getData();
	}

	/**
	 * The size comes from File.length(), which is 0 for a missing file. getVoiceAttachParamList
	 * reads the time length from fvExtData, so it should not be null here.
	 */
	public void addVoice(String filename, int i, FvExtData fvExtData) {
		File file = new File(filename);
		mVoiceAdapter.addItem(new MemailFile(null, file.getName(), filename, file
				.length(), FileUtil.getFileType(filename), fvExtData));
		scrollToBottom();
	}

	public List<MemailFile> getVoices() {
		return mVoiceAdapter.getData();
	}

	public void addAttachment(List<MemailFile> files) {
		mFileAdapter.addData(files);
		scrollToBottom();
	}

	public void addAttachment(MemailFile file) {
		mFileAdapter.addItem(file);
		scrollToBottom();
	}

	/**
	 * Delegates with no extra data, so the file's FvExtData stays null.
	 */
	public void addAttachment(String filename, int i) {
		addAttachment(filename, i, null);
	}

	public void addAttachment(String filename, int i, FvExtData fvExtData) {
		File file = new File(filename);
		mFileAdapter.addItem(new MemailFile(null, file.getName(), filename, file
				.length(), FileUtil.getFileType(filename), fvExtData));
		scrollToBottom();
	}

	/**
	 * Adds through the single-file overload, so the view scrolls once per file.
	 */
	public void addAttachment(String[] filenames, int i) {
		for (String filename : filenames) {
			addAttachment(filename, i);
		}
	}

	public List<MemailFile> getAttachments() {
		return mFileAdapter.getData();
	}

	/**
	 * Collects the uploaded files in the order files, voices, videos, images. It expects every
	 * adapter's list to be non-null.
	 */
	public List<MemailFile> getAttachmentsUploaded() {
		List<MemailFile> uploadedFiles = new ArrayList<MemailFile>();
		for (MemailFile file : mFileAdapter.getData()) {
			if (file.isUploaded())
				uploadedFiles.add(file);
		}
		for (MemailFile file : mVoiceAdapter.getData()) {
			if (file.isUploaded())
				uploadedFiles.add(file);
		}
		for (MemailFile file : mVideoAdapter.getData()) {
			if (file.isUploaded())
				uploadedFiles.add(file);
		}
		for (MemailFile file : mImageAdapter.getData()) {
			if (file.isUploaded())
				uploadedFiles.add(file);
		}
		return uploadedFiles;
	}

	/**
	 * The complement of getAttachmentsUploaded, using the same adapter order, so the two lists
	 * together cover every attachment once.
	 */
	public List<MemailFile> getAttachmentsNoUpload() {
		List<MemailFile> uploadedFiles = new ArrayList<MemailFile>();
		for (MemailFile file : mFileAdapter.getData()) {
			if (!file.isUploaded())
				uploadedFiles.add(file);
		}
		for (MemailFile file : mVoiceAdapter.getData()) {
			if (!file.isUploaded())
				uploadedFiles.add(file);
		}
		for (MemailFile file : mVideoAdapter.getData()) {
			if (!file.isUploaded())
				uploadedFiles.add(file);
		}
		for (MemailFile file : mImageAdapter.getData()) {
			if (!file.isUploaded())
				uploadedFiles.add(file);
		}
		return uploadedFiles;
	}

	/**
	 * Only the file adapter is read; images, videos and voices are not included.
	 */
	public String[] getAttachmentPaths() {
		String[] paths = new String[mFileAdapter.getCount()];
		for (int i = 0; i < mFileAdapter.getCount(); i++) {
			paths[i] = mFileAdapter.getItem(i).getFilepath();
		}
		return paths;
	}

	@Override
	public void onTextChanged(CharSequence s, final int start, int before,
			final int count) {
		if (before == 0) {
			String s1 = s.toString().substring(start, start + count);
			if (atPeople == IS_AT_PEOPLE) {
				if (s1.equals("@")) {
					contentEt.post(new Runnable() {
						@Override
						public void run() {
							contentEt.getText().delete(start, start + 1);
						}
					});
					if (contentChangeWatcher != null) {
						contentChangeWatcher.processAt();
					}
				}
				if (s1.equals("#")) {
					contentEt.post(new Runnable() {
						@Override
						public void run() {
							contentEt.getText().delete(start, start + 1);
						}
					});
					if (contentChangeWatcher != null) {
						contentChangeWatcher.processTopic();
					}
				}
			}

		}
		if (mTextWatcher != null) {
			mTextWatcher.onTextChanged(s, start, before, count);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, final int start, int count,
			int after) {
		if (after == 0) {
			final String contentStr = s.toString();
			String s1 = StringUtils.substring(contentStr, start, start + count);
			if (s1.equals(" ")) {
				if (TextUtils.isEmpty(contentStr)) {
					return;
				}
				// st is the last "#" before the removed character. Matching start - 1 means the
				// space directly follows a closing "#", and at least two "#" must exist for an
				// opening one.
				final String str1 = StringUtils.substring(contentStr, 0, start)
						.lastIndexOf("#")
						+ "";
				String starTopic = str1;
				int st = Integer.valueOf(starTopic);
				if (st == start - 1 && StringUtils.getStrCount(contentStr, "#") >= 2) {
					final String str11 = StringUtils.substring(contentStr, 0, st)
							.lastIndexOf("#") + "";
					String starTopic11 = str11;
					final int st11 = Integer.valueOf(starTopic11);
					if (st11 == -1
							&& StringUtils
									.substring(contentStr, st11, st)
									.contains(" ")) {
						return;
					}
					// The token is removed only when the first space after the opening "#" is the
					// one being deleted. In "#abc# x", deleting the space at 5 gives st 4, st11 0
					// and end 5. The posted delete(0, 5) then leaves "x". A topic containing a
					// space ends earlier and is left alone.
					final int end = contentStr.indexOf(" ", st11);
					if (end != -1 && end == start) {
						contentEt.post(new Runnable() {
							@Override
							public void run() {
								try {
									contentEt.getText().delete(st11, start);
									int topicIndex = ContentParser
											.getTopicIndex(contentStr, start);
									if (contentChangeWatcher != null) {
										contentChangeWatcher.topicDelete(topicIndex);
									}
								} catch (Exception e) {
								}
							}
						});
					}
				} else if (contentStr.contains("@")) {
					// Mention case. star is the last "@" before the space, and end is the first
					// space after it. In "hi @bob x", deleting the space at 7 gives star 3 and end
					// 7. The posted delete removes "@bob", and atDelete receives "bob" when
					// ContentParser.getKeyAtCount reports 1 for "@bob".
					final String startStr = StringUtils.substring(contentStr, 0,
							start).lastIndexOf("@")
							+ "";
					final int star = Integer.valueOf(startStr);
					if (star == -1) {
						return;
					}
					final int end = contentStr.indexOf(" ", star);
					if (end != -1 && end == start) {
						contentEt.post(new Runnable() {
							@Override
							public void run() {
								try {
									contentEt.getText().delete(star, end);
									if (contentChangeWatcher != null) {
										String atContent = contentStr.substring(star,
												end);
										if (end > star + 1
												&& ContentParser.getKeyAtCount(
														contentStr, atContent) == 1) {
											contentChangeWatcher
													.atDelete(contentStr.substring(
															star + 1, end));
										}
									}
								} catch (Exception e) {
								}
							}
						});
					}
				}
			} else {
				// Only single-character deletions continue. The cursor must be inside a mention:
				// there must be an "@" before start and no space after it.
				if (s1.length() > 1) {
					return;
				}
				final String startStr = StringUtils.substring(contentStr, 0, start)
						.lastIndexOf("@")
						+ "";
				final int star = Integer.valueOf(startStr);
				String lastIndexOf = StringUtils.substring(contentStr, 0, start)
						.lastIndexOf(" ")
						+ "";
				int lastIndexOfSpace = Integer.valueOf(lastIndexOf);
				if (star == -1
						|| (lastIndexOfSpace != -1 && star < lastIndexOfSpace)) {
					return;
				}
				// The end is the next space after the deleted character. The code gives up if
				// there is none, or if another "@" comes first. Deleting "o" at 5 in "hi @bob x"
				// gives star 3 and end 7 in the old text. After the edit the text is "hi @bb x",
				// and delete(3, 7) leaves "hi x", while atDelete receives "bob" taken from the old
				// text.
				int endStr = start;
				if (!s1.equals(" ")) {
					endStr = contentStr.indexOf(" ", start + count);
					int endAt = contentStr.indexOf("@", start + count);
					if (endStr == -1 || (endAt != -1 && endAt < endStr)) {
						return;
					}
				}
				final int end = endStr;
				contentEt.post(new Runnable() {
					@Override
					public void run() {
						try {
							contentEt.getText().delete(star, end);
							if (contentChangeWatcher != null) {
								String atContent = contentStr.substring(star, end);
								if (end > star + 1
										&& ContentParser.getKeyAtCount(contentStr,
												atContent) == 1) {
									contentChangeWatcher.atDelete(contentStr
											.substring(star + 1, end));
								}
							}
						} catch (Exception e) {
						}
					}
				});
			}
		}
		if (mTextWatcher != null) {
			mTextWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	/**
	 * Both branches report maxContentLength minus the length, and only while showTextNumIndicator
	 * is true. For example, 1003 characters with a limit of 1000 report -3.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (showTextNumIndicator) {
			if (atPeople == IS_AT_PEOPLE) { // @需要提醒的人
				setNumIndicator(maxContentLength - s.length());
			} else {
				setNumIndicator(maxContentLength - s.length());
			}
		}
		if (mTextWatcher != null) {
			mTextWatcher.afterTextChanged(s);
		}
	}

	/**
	 * Null until a remote file is deleted, then ids joined by commas, for example "12" and then
	 * "12,34".
	 */
	public String getDeleteAttachmentIds() {
		return deleteAttachmentIds;
	}

	/**
	 * 内容是否有变化
	 * 
	 * @return 如果有变化返回true.
	 */
	public boolean isModified() {
		if (!contentEt.getText().toString().equals(contentCopy)) {
			return true;
		} else if (!TextUtils.isEmpty(deleteAttachmentIds)) {
			return true;
		} else {
			for (MemailFile file : mFileAdapter.getData()) {
				if (!file.getFilepath().startsWith("http"))
					return true;
			}
			return false;
		}
	}

	/**
	 * 是否需要@人
	 */
	public void isAtPeople(int atPeople) {
		this.atPeople = atPeople;
	}

	/**
	 * Limits meant for setMaxLength. DEFAULT matches the initial maxContentLength.
	 */
	public static class MaxContentLength {
		public static final int DEFAULT = 1000;
		public static final int FORWARD = 210;
		public static final int REDPACKET_REPLYE = 15;// 红包回复字符最大数
	}

	/**
	 * Dispatches on the grid's view id. On the image grid, the last position while fewer than 9
	 * images are held opens the picker, either through iChooseImage or BucketImageActivity with
	 * the current count in both extras. Any other position opens ImageBrowserActivity with all
	 * paths and the tapped index. Both routes cast the context to Activity, so this view must live
	 * in one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		if (parent.getId() == R.id.gv_image) {
			if (position == parent.getAdapter().getCount() - 1
					&& mImageAdapter.getData().size() < 9) {
				if (getImages().size() >= 9) {
					ToastUtil.showToast(getContext(), "最多可选择9张相片");
				} else {
					if (iChooseImage != null) {
						iChooseImage.chooseImage();
					} else {
						intent = new Intent(getContext(),
								BucketImageActivity.class);
						intent.putExtra("selected_size", mImageAdapter.getData()
								.size());
						intent.putExtra("selectnum", mImageAdapter.getData()
								.size());

						((Activity) getContext()).startActivityForResult(intent,
								REQUEST_CODE_SELECT_PICTURE);
					}
				}
			} else {
				intent = new Intent();
				List<MemailFile> files = mImageAdapter.getData();
				ArrayList<String> fileStrings = new ArrayList<String>();
				for (int i = 0; i < files.size(); i++) {
					fileStrings.add(files.get(i).getFilepath());
				}
				intent.putStringArrayListExtra("key_all_model_files_info",
						fileStrings);
				intent.putExtra("key_current_display_index",
						position);
				intent.setClass(getContext(), ImageBrowserActivity.class);
				if (mImageBrowsable) {
					((Activity) getContext()).startActivityForResult(intent,
							REQUEST_CODE_PICTURE_EDIT);
				} else {
					intent.putExtra("image_browser_model", 273);
					getContext().startActivity(intent);
				}
			}
		} else if (parent.getId() == R.id.gv_video) {
			MemailFile file = (MemailFile) parent.getAdapter().getItem(position);
			if (file != null) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("oneshot", 0);
				intent.putExtra("configchange", 0);
				Uri uri;
				if (StringUtil.isNotEmptyOrNull(file.getId())) {
					uri = Uri.withAppendedPath(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(file.getId()));
				} else {
					uri = Uri.fromFile(new File((file).getFilepath()));
				}
				intent.setDataAndType(uri, "video/*");
				getContext().startActivity(intent);
			}
		}
	}

	/**
	 * Registered only on the video grid. Returning true consumes the long press, so no click
	 * follows, and the bottom sheet's buttons go to mAntiFastClickListener.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		mDialogDelete = new VideoDialogAdapter(getContext(), position,
				mAntiFastClickListener).createDialog();
		mDialogDelete.setCanceledOnTouchOutside(true);
		mDialogDelete.show();
		return true;
	}

	// 执行删除的刷新
	@Override
	public void onAttachmentDelete(final int index, final int position,
			final View target) {
		new CustomDialog.Builder(getContext())
				.setMessage(R.string.cancel_alert)
				.setButtonColor(deleteDialogButtonColor == 0 ? R.color.app_color
						: deleteDialogButtonColor)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (index) {
						case INDEX_FILE:
							MemailFile file = (MemailFile) mFileAdapter
									.getItem(position);
							if (file.getFilepath().startsWith("http")) {
								if (!TextUtils.isEmpty(deleteAttachmentIds)) {
									deleteAttachmentIds = deleteAttachmentIds
											+ "," + file.getId();
								} else {
									deleteAttachmentIds = String.valueOf(file.getId());
								}
							}
							mFileAdapter.deleteItem(position);
							break;
						case INDEX_VIDEO:
							mVideoAdapter.deleteItem(position);
							break;
						case INDEX_VOICE:
							mVoiceAdapter.deleteItem(position);
							break;
						case INDEX_IMAGE:
							mImageAdapter.deleteItem(position);
							break;
						default:
							break;
						}
						if (mOnAttachmentDeleteListener != null) {
							mOnAttachmentDeleteListener.onAttachmentDelete(index,
									position, target);
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * The image list is checked through getData with a null guard, the other three through
	 * getCount. Any non-empty list makes this false.
	 */
	public boolean isAttachmentEmpty() {
		return !(mImageAdapter.getData() != null
				&& mImageAdapter.getData().size() != 0
				|| mVideoAdapter.getCount() != 0 || mVoiceAdapter.getCount() != 0 || mFileAdapter
				.getCount() != 0);
	}

	/**
	 * Scrolls only when at least one attachment exists, so a view with text only stays where it
	 * is.
	 */
	public void scrollToBottom() {
		if (getAllAttachmentsCount() > 0) {
			Util.scrollToBottom(mScrollView, mRootView);
		}
	}

	/**
	 * Removing this watcher first keeps onTextChanged from treating the inserted "@" as typed and
	 * removing it again. While detached, mTextWatcher is not told either, because it is only
	 * reached through this view. The watcher is re-added even if it was not registered before.
	 */
	public void addAtString() {

		contentEt.removeTextChangedListener(this);
		Editable editable = contentEt.getText();
		int index = contentEt.getSelectionStart();
		editable.insert(index, "@");
		contentEt.setSelection(index + 1);
		contentEt.addTextChangedListener(this);
	}

	/**
	 * Same detach, insert and re-attach sequence as addAtString, but with "#".
	 */
	public void addTopicString() {
		contentEt.removeTextChangedListener(this);
		Editable editable = contentEt.getText();
		int index = contentEt.getSelectionStart();
		editable.insert(index, "#");
		contentEt.setSelection(index + 1);
		contentEt.addTextChangedListener(this);
	}

	public void insertText(String insertStr) {
		EditTextUtil.insertExpressionText(getContext(), contentEt, insertStr);
	}

	public void setTextVisibility(int flag) {
		contentEt.setVisibility(flag);
	}

	public void setOnAttachmentDeleteListener(
			OnAttachmentDeleteListener onAttachmentDeleteListener) {
		this.mOnAttachmentDeleteListener = onAttachmentDeleteListener;
	}

	/**
	 * 获得参数集合
	 */
	public List<List<ExtraNameValuePair>> getImageAttachParamList() {
		List<List<ExtraNameValuePair>> attchParam = new ArrayList<List<ExtraNameValuePair>>();
		for (int i = 0; i < getImages().size(); i++) {
			List<ExtraNameValuePair> valuePair = new ArrayList<ExtraNameValuePair>();
			valuePair.add(new ExtraNameValuePair("file_upload",
					getImages().get(i).getFilepath(), "", getImages().get(i)
							.isOriginal() ? "1" : "0"));
			valuePair.add(new ExtraNameValuePair("listType", String
					.valueOf(INDEX_IMAGE), "", getImages().get(i).isOriginal() ? "1"
					: "0"));
			attchParam.add(valuePair);
		}
		return attchParam;
	}

	/**
	 * 获得参数集合(语音)
	 */
	public List<List<ExtraNameValuePair>> getVoiceAttachParamList() {
		List<List<ExtraNameValuePair>> attchParam = new ArrayList<List<ExtraNameValuePair>>();
		for (int i = 0; i < getVoices().size(); i++) {
			List<ExtraNameValuePair> valuePair = new ArrayList<ExtraNameValuePair>();
			valuePair.add(new ExtraNameValuePair("file_upload",
					getVoices().get(i).getFilepath()));
			valuePair.add(new ExtraNameValuePair("listType", String
					.valueOf(INDEX_VOICE + 1)));
			valuePair.add(new ExtraNameValuePair("timeLength",
					String.valueOf(getVoices().get(i).getFvExtData().getTimeLong())));
			attchParam.add(valuePair);
		}
		return attchParam;
	}

	/**
	 * 获得参数集合（视频）
	 */
	public List<List<ExtraNameValuePair>> getVideoAttachParamList() {
		List<List<ExtraNameValuePair>> attchParam = new ArrayList<List<ExtraNameValuePair>>();
		for (int i = 0; i < getVideos().size(); i++) {
			List<ExtraNameValuePair> valuePair = new ArrayList<ExtraNameValuePair>();
			valuePair.add(new ExtraNameValuePair("file_upload",
					getVideos().get(i).getFilepath()));
			valuePair.add(new ExtraNameValuePair("listType", String
					.valueOf(INDEX_VIDEO + 1)));
			attchParam.add(valuePair);
		}
		return attchParam;
	}

	/**
	 * 获得参数集合
	 */
	public List<List<ExtraNameValuePair>> getFileAttachParamList() {
		List<List<ExtraNameValuePair>> attchParam = new ArrayList<List<ExtraNameValuePair>>();
		for (int i = 0; i < getAttachments().size(); i++) {
			MemailFile file = getAttachments().get(i);
			if (file.getFilepath().startsWith("http:")
					|| file.getFilepath().startsWith("https:"))
				continue;
			List<ExtraNameValuePair> valuePair = new ArrayList<ExtraNameValuePair>();
			valuePair.add(new ExtraNameValuePair("file_upload",
					getAttachments().get(i).getFilepath(), "", getAttachments().get(i)
							.isOriginal() ? "1" : "0"));
			valuePair.add(new ExtraNameValuePair("listType", String
					.valueOf(INDEX_FILE - 2), "", getAttachments().get(i).isOriginal() ? "1"
					: "0"));
			attchParam.add(valuePair);
		}
		return attchParam;
	}

	/**
	 * 获得所有类型附件参数集合
	 */
	public List<List<ExtraNameValuePair>> getAttachParamList() {
		List<List<ExtraNameValuePair>> attchParam = new ArrayList<List<ExtraNameValuePair>>();
		for (int i = 0; i < getImages().size(); i++) {
			List<ExtraNameValuePair> valuePair = new ArrayList<ExtraNameValuePair>();
			valuePair.add(new ExtraNameValuePair("file_upload",
					getImages().get(i).getFilepath(), "", getImages().get(i)
							.isOriginal() ? "1" : "0"));
			valuePair.add(new ExtraNameValuePair("listType", "1", "",
					getImages().get(i).isOriginal() ? "1" : "0"));
			attchParam.add(valuePair);
		}
		for (int i = 0; i < getVideos().size(); i++) {
			List<ExtraNameValuePair> valuePair = new ArrayList<ExtraNameValuePair>();
			valuePair.add(new ExtraNameValuePair("file_upload",
					getVideos().get(i).getFilepath()));
			valuePair.add(new ExtraNameValuePair("listType", "3"));
			attchParam.add(valuePair);
		}
		for (int i = 0; i < getVoices().size(); i++) {
			List<ExtraNameValuePair> valuePair = new ArrayList<ExtraNameValuePair>();
			valuePair.add(new ExtraNameValuePair("file_upload",
					getVoices().get(i).getFilepath()));
			valuePair.add(new ExtraNameValuePair("listType", "4"));
			attchParam.add(valuePair);
		}
		for (int i = 0; i < getAttachments().size(); i++) {
			MemailFile file = getAttachments().get(i);
			if (file.getFilepath().startsWith("http:")
					|| file.getFilepath().startsWith("https:"))
				continue;
			List<ExtraNameValuePair> valuePair = new ArrayList<ExtraNameValuePair>();
			valuePair.add(new ExtraNameValuePair("file_upload",
					getAttachments().get(i).getFilepath(), "", getAttachments().get(i)
							.isOriginal() ? "1" : "0"));
			valuePair.add(new ExtraNameValuePair("listType", "2", "",
					getAttachments().get(i).isOriginal() ? "1" : "0"));
			attchParam.add(valuePair);
		}
		return attchParam;
	}

	/**
	 * 获得没有上传附件参数集合
	 */
	public List<List<ExtraNameValuePair>> getAttachNoUploadParamList() {
		List<List<ExtraNameValuePair>> attchParam = new ArrayList<List<ExtraNameValuePair>>();
		for (int i = 0; i < getImages().size(); i++) {
			List<ExtraNameValuePair> valuePair = new ArrayList<ExtraNameValuePair>();
			MemailFile file = getImages().get(i);
			if (file.isUploaded())
				continue;
			valuePair.add(new ExtraNameValuePair("file_upload",
					file.getFilepath(), file.isOriginal() ? "1" : "0"));
			valuePair.add(new ExtraNameValuePair("listType", "1", "",
					file.isOriginal() ? "1" : "0"));
			attchParam.add(valuePair);
		}
		for (int i = 0; i < getVideos().size(); i++) {
			List<ExtraNameValuePair> valuePair = new ArrayList<ExtraNameValuePair>();
			MemailFile file = getVideos().get(i);
			if (file.isUploaded())
				continue;
			valuePair.add(new ExtraNameValuePair("file_upload",
					file.getFilepath()));
			valuePair.add(new ExtraNameValuePair("listType", "3"));
			attchParam.add(valuePair);
		}
		for (int i = 0; i < getVoices().size(); i++) {
			List<ExtraNameValuePair> valuePair = new ArrayList<ExtraNameValuePair>();
			MemailFile file = getVoices().get(i);
			if (file.isUploaded())
				continue;
			valuePair.add(new ExtraNameValuePair("file_upload",
					file.getFilepath()));
			valuePair.add(new ExtraNameValuePair("listType", "4"));
			attchParam.add(valuePair);
		}
		for (int i = 0; i < getAttachments().size(); i++) {
			List<ExtraNameValuePair> valuePair = new ArrayList<ExtraNameValuePair>();
			MemailFile file = getAttachments().get(i);
			if (file.isUploaded())
				continue;
			valuePair.add(new ExtraNameValuePair("file_upload",
					file.getFilepath(), "", file.isOriginal() ? "1" : "0"));
			valuePair.add(new ExtraNameValuePair("listType", "2", "",
					file.isOriginal() ? "1" : "0"));
			attchParam.add(valuePair);
		}
		return attchParam;
	}

	/**
	 * The default 0 makes onAttachmentDelete use app_color.
	 */
	public void setDeleteDialogButtonColor(int buttonColor) {
		this.deleteDialogButtonColor = buttonColor;
	}

	public void setShareTitle(CharSequence title) {
		shareTitle.setText(title);
	}

	public void setShareImage(String flag) {
		if (flag != null && flag.startsWith("http")) {
			ImageLoader.getInstance().displayImage(flag, shareImage, options);
		} else {
			ImageLoader.getInstance().displayImage("file://" + flag, shareImage,
					options);
		}
	}

	/**
	 * Loads the avatar URL when there is one. Otherwise LoadImageUtils builds one from the user
	 * name.
	 */
	public void setShareAvatar(FeedData data) {
		if (StringUtil.isNotEmptyOrNull(data.getAvatar())) {
			ImageLoader.getInstance().displayImage(data.getAvatar(), shareImage,
					options);
		} else {
			LoadImageUtils.getInstance().loadAvatar(data.getUname(), data.getAvatar(),
					shareImage);
		}
	}

	public void setShareContent(CharSequence content) {
		shareContent.setText(content);
	}

	public void setShareInfoVisiable(int flag) {
		shareInfo.setVisibility(flag);
	}

	public void notifyDataSetChangedImg() {
		mImageAdapter.notifyDataSetChanged();
	}

	public void notifyDataSetChangedVideo() {
		mVideoAdapter.notifyDataSetChanged();
	}

	/**
	 * processAt and processTopic fire when "@" or "#" is typed. atDelete receives the name without
	 * its "@". topicDelete receives the index from ContentParser.getTopicIndex for the removed
	 * topic.
	 */
	public interface OnContentChangeWatcher {
		void topicDelete(int currentIndex);

		void processAt();

		void atDelete(String str);

		void processTopic();
	}

	/**
	 * Bottom action sheet with full width and wrap-content height, used for deleting a video.
	 */
	class VideoDialogAdapter extends DialogAdapter {
		private int mPosition;
		private View.OnClickListener mOnClickListener;

		public VideoDialogAdapter(Context context, int position,
				View.OnClickListener clickListener) {
			super(context);
			mPosition = position;
			mOnClickListener = clickListener;
		}

		@Override
		public int getDialogTheme() {
			return R.style.action_sheet;
		}

		@Override
		public View getContentView() {
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.ckp_dialog_attachment_delete, null);
			View deleteView = view.findViewById(R.id.delete);
			// The position is stored as the delete button's tag so the shared click listener knows
			// which video to remove.
			deleteView.setTag(mPosition);
			deleteView.setOnClickListener(mOnClickListener);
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
		public int getHeight() {
			return LayoutParams.WRAP_CONTENT;
		}

		@Override
		public int getWidth() {
			return LayoutParams.MATCH_PARENT;
		}
	}

	/**
	 * A delete press removes the tagged video at once, without the confirmation used by
	 * onAttachmentDelete and without notifying mOnAttachmentDeleteListener. Cancel only dismisses
	 * the dialog.
	 */
	private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
		@Override
		public void onValidClick(View view) {
			int viewId = view.getId();
			if (viewId == R.id.delete) {
				int position = (Integer) view.getTag();
				mVideoAdapter.deleteItem(position);
				mDialogDelete.dismiss();
			} else if (viewId == R.id.cancel) {
				mDialogDelete.dismiss();
			}
		}
	};
}
