/*
 * Shows one attachment bundle as four sections in a vertical layout: an image grid, a video grid,
 * a voice list and a file list that can expand. Each section is hidden when its list is null or
 * empty. setAllFile is the entry point. It rebuilds adapters whose counts no longer match, stores
 * the bundle in mAttaches, then fills each section. setFiles (when given more than three files)
 * and the expand click both read mAttaches, so a non-null setAllFile must come first. Grid column
 * widths need the measured width, so that sizing is deferred until layout, and voice callbacks
 * chain playback through playNextVoice under one shared lock.
 */
package com.galnovex.cysatec.base.esn.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.cysatec.base.esn.attachment.adapter.ExpandableFileAdapter;
import com.galnovex.cysatec.base.esn.attachment.adapter.ImageGridAdapter;
import com.galnovex.cysatec.base.esn.attachment.adapter.VideoGridAdapter;
import com.galnovex.cysatec.base.esn.attachment.adapter.VoiceAdapter;
import com.galnovex.cysatec.base.esn.helper.RedirectHelper;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.manager.VoiceManager;
import com.galnovex.cysatec.base.esn.util.DensityUtils;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.ListUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.vo.Files;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The one listener for every section: item clicks from the image grid, video grid, voice list and
 * file list, plus clicks on the expand row. onItemClick and onClick branch on the id of the
 * clicked parent or view.
 */
public class ContentWithMutliAttachmentView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView gridView;
    private ImageGridAdapter gridAdapter;

    private ListView mLvVoice;
    private VoiceAdapter mVoiceAdapter;
    /**
     * An empty array used only as a monitor. It guards mPlayingVoiceIndex, mPlayingActionId and
     * mUserSelectActionId, which the voice adapter's callbacks and playNextVoice both read and
     * write.
     */
    private final byte[] mPlayingVoiceIndexLock = new byte[0];
    private Context context;

    private GridView videoGridView;
    private VideoGridAdapter videoGridAdapter;

    private ListView fileLv;
    private ExpandableFileAdapter fileAdapter;
    private RotateAnimation rotateAnimation;
    private RotateAnimation resetAnimation;
    private View fileExpandRl;
    private TextView fileExpandTv;
    private ImageView fileExpandIv;
    /**
     * The last non-null bundle given to setAllFile. Its file-list-expanded flag holds the expand
     * state, so binding the same bundle again restores the list as expanded or collapsed.
     */
    private Files mAttaches;
    /**
     * Set by onStart and cleared by onUserSelect. onEnd chains to the next voice only when the
     * finished id equals both this and mUserSelectActionId.
     */
    private String mPlayingActionId;
    private String mUserSelectActionId;
    private final String TAG = ContentWithMutliAttachmentView.class.getSimpleName();
    /**
     * Adapter position of the voice last selected or auto-played. -1 means none, which makes
     * playNextVoice return at once.
     */
    private int mPlayingVoiceIndex = -1;
    private boolean isChild = false;

    /**
     * Defaults to the current user's qz id at construction and can be replaced through setQz_id.
     * It is used only when a remote file is handed to RedirectHelper.startDocView.
     */
    private int qz_id = UserInfoManager.getInstance().getQzId();

    public void setQz_id(int qz_id) {
        this.qz_id = qz_id;
    }

    /**
     * The other two constructors both end here. isChild is read before init because init creates
     * the voice and file adapters, which take the flag. With no attribute set the flag stays
     * false.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ContentWithMutliAttachmentView(Context context, AttributeSet attrs,
                                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ContentWithMutliAttachmentView);
        isChild = t.getBoolean(R.styleable.ContentWithMutliAttachmentView_isChild, false);
        // TypedArray instances are pooled, so recycle is called only after the boolean has been
        // read.
        t.recycle();
        // Stored for later use by setSyncImages (window width) and by the adapter rebuilds in
        // setAllFile.
        this.context = context;
        init(context);
    }

    public ContentWithMutliAttachmentView(Context context) {
        this(context, null);
    }

    public ContentWithMutliAttachmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with attachToRoot true, so the findViewById calls below find the inflated
        // children inside this view.
        LayoutInflater.from(context).inflate(R.layout.ckp_attchment_mutli, this, true);
        gridView = (GridView) findViewById(R.id.feed_image_container);
        gridView.setOnItemClickListener(this);
        gridView.setFocusableInTouchMode(false);
        gridView.setFocusable(false);
        // Attaches an empty adapter at once, so every adapter field is non-null before any setter
        // runs; setAllFile calls getCount on each of them.
        resetImageAdapter(context);
        gridView.setOnItemClickListener(this);

        videoGridView = (GridView) findViewById(R.id.feed_video_container);
        videoGridView.setOnItemClickListener(this);
        videoGridView.setFocusableInTouchMode(false);
        videoGridView.setFocusable(false);
        resetVideoAdapter(context);
        videoGridView.setOnItemClickListener(this);

        mLvVoice = (ListView) findViewById(R.id.lv_voice);
        mLvVoice.setFocusableInTouchMode(false);
        mLvVoice.setFocusable(false);
        resetVoiceAdapter(context);
        mLvVoice.setOnItemClickListener(this);

        fileLv = (ListView) findViewById(R.id.feed_file_container);
        fileLv.setFocusableInTouchMode(false);
        fileLv.setFocusable(false);
        resetFileAdapter(context);
        fileLv.setOnItemClickListener(this);
        fileExpandRl = findViewById(R.id.rl_file_expand);
        fileExpandRl.setOnClickListener(this);
        fileExpandTv = (TextView) findViewById(R.id.tv_file_expand);
        fileExpandIv = (ImageView) findViewById(R.id.iv_file_expand);
        // Both animations turn the arrow icon about its centre, forward from 0 to 180 degrees and
        // back from 180 to 0. fillAfter keeps the final angle after the 100 ms run, so the icon
        // stays turned.
        rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(100);
        rotateAnimation.setFillAfter(true);
        resetAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        resetAnimation.setDuration(100);
        resetAnimation.setFillAfter(true);
    }

    /**
     * Binds a new adapter and shows the grid right away, but leaves column count and width to
     * setImageData, which needs the measured width.
     */
    public void setImages(final List<MemailFile> files) {
        if (files != null && files.size() > 0) {
            gridAdapter = new ImageGridAdapter(getContext());
            gridAdapter.setImageFiles(files);
            gridView.setAdapter(gridAdapter);
            gridView.setVisibility(VISIBLE);
            // The runnable runs after the current message queue work. If the width is still 0
            // then, a global layout listener waits for the first real layout instead.
            post(new Runnable() {
                @Override
                public void run() {
                    int paddingSpace = getWidth();
                    if (paddingSpace > 0) {
                        setImageData(files);
                    } else {
                        ViewTreeObserver observer = getViewTreeObserver();
                        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                setImageData(files);
                                // The listener removes itself after its first call, so later
                                // layouts do not recompute the columns.
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                }
            });
        } else {
            gridView.setVisibility(GONE);
        }
    }

    /**
     * Same sizing as setImageData, but done at once from the window width, so it works before the
     * view has been measured. Example with window 1080 px, no padding and itemSpace 15 px: one
     * image gives 1 column of 720 px; two or four give 2 columns of (1080-30)/3 = 350 px; any
     * other count gives 3 columns of 350 px.
     */
    public void setSyncImages(List<MemailFile> list) {
        if (list != null && list.size() > 0) {
            gridAdapter = new ImageGridAdapter(getContext());
            int columnWidth;
            int columnCount;
            int disPaddingSpace;
            int totalPadding = Util.getWindowWidth(context) - getPaddingRight() - getPaddingLeft();
            int itemSpace = DensityUtils.dipTopx(getContext(), 5.f);
            columnCount = 3;
            // A single image sits in one column two-thirds of the usable width wide.
            if (list.size() == 1) {
                columnWidth = totalPadding * 2 / 3;
                columnCount = 1;
            } else if (list.size() == 2 || list.size() == 4) {
                columnCount = 2;
                // two columns keep the three-column cell width
                columnWidth = (totalPadding - itemSpace * 2) / 3;
            } else {
                disPaddingSpace = totalPadding;
                columnWidth = (disPaddingSpace - itemSpace * (columnCount - 1)) / columnCount;
            }
            gridView.setNumColumns(columnCount);
            gridView.setColumnWidth(columnWidth);
            // The adapter gets the same width so each image is sized to its column.
            gridAdapter.setImageSize(columnWidth);
            gridAdapter.setImageFiles(list);
            gridView.setAdapter(gridAdapter);
            gridView.setVisibility(VISIBLE);
        } else {
            gridView.setVisibility(GONE);
        }
    }

    /**
     * A single video only receives its data; it is not re-sized here. Two or more videos are sized
     * after layout, in the same way as setImages.
     */
    public void setVideos(final List<MemailFile> videos) {
        if (videos != null && videos.size() > 0) {
            videoGridView.setVisibility(VISIBLE);
            if (videos.size() == 1) {
                videoGridAdapter.setData(videos);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getWidth() != 0) {
                            setVideosData(videos);
                        } else {
                            ViewTreeObserver observer = getViewTreeObserver();
                            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    setVideosData(videos);
                                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            videoGridView.setVisibility(GONE);
        }
    }

    /**
     * Returns without change while the view is unmeasured, so it only takes effect when called
     * after layout. Image data is already in the adapter from setImages; this method only sets the
     * columns and image size.
     */
    private void setImageData(List<MemailFile> files) {
        int totalPadding = 0;
        if (getWidth() != 0) {
            totalPadding = getWidth() - getPaddingRight() - getPaddingLeft();
        } else {
            return;
        }
        int columnWidth;
        int columnCount;
        int disPaddingSpace;
        int itemSpace = DensityUtils.dipTopx(getContext(), 5.f);
        columnCount = 3;
        if (files.size() == 1) {
            columnWidth = totalPadding * 2 / 3;
            columnCount = 1;
        } else if (files.size() == 2 || files.size() == 4) {
            columnCount = 2;
            // two columns keep the three-column cell width
            columnWidth = (totalPadding - itemSpace * 2) / 3;
        } else {
            disPaddingSpace = totalPadding;
            columnWidth = (disPaddingSpace - itemSpace * (columnCount - 1)) / columnCount;
        }
        gridView.setNumColumns(columnCount);
        gridView.setColumnWidth(columnWidth);
        gridAdapter.setImageSize(columnWidth);
    }

    /**
     * Example with width 1000 px, no padding and itemSpace 15 px: two or four videos give 2
     * columns of (1000-15)/2 = 492 px; three, or five or more, give 3 columns of (1000-30)/3 = 323
     * px. Integer division drops the remainder.
     */
    private void setVideosData(List<MemailFile> videos) {
        int totalPadding;
        if (getWidth() != 0) {
            totalPadding = getWidth() - getPaddingRight() - getPaddingLeft();
        } else {
            return;
        }
        int columnCount;
        int itemSpace = DensityUtils.dipTopx(getContext(), 5.f);
        int columnWidth;

        if (videos.size() == 1) {
            columnCount = 1;
            columnWidth = totalPadding;
        } else if (videos.size() == 2 || videos.size() == 4) {
            columnCount = 2;
            columnWidth = (totalPadding - itemSpace) / columnCount;
        } else {
            columnCount = 3;
            columnWidth = (totalPadding - itemSpace * (columnCount - 1)) / columnCount;
        }
        videoGridView.setColumnWidth(columnWidth);
        videoGridView.setNumColumns(columnCount);
        // Data is set after the columns are configured, so the grid lays the new items out in the
        // new columns.
        videoGridAdapter.setData(videos);
    }

    public void setVoices(List<MemailFile> mAudios) {
        if (mAudios != null && mAudios.size() > 0) {
            mVoiceAdapter.setData(mAudios);
            mLvVoice.setVisibility(VISIBLE);
        } else {
            mLvVoice.setVisibility(GONE);
        }
    }

    /**
     * Clearing the arrow's animation first drops any rotation left from an earlier bind. The icon
     * drawable is then chosen from the stored expanded flag alone. The expand row appears only
     * when there are more than three files.
     */
    public void setFiles(List<MemailFile> files) {
        fileExpandIv.clearAnimation();
        if (files != null && files.size() > 0) {
            fileLv.setVisibility(VISIBLE);
            fileAdapter.setData(files);
            if (files.size() > 3) {
                fileExpandRl.setVisibility(VISIBLE);
                if (!mAttaches.isFileListExpanded()) {
                    collapseFileList();
                    fileExpandIv.setImageResource(R.drawable.icon_dropdown_12);
                } else {
                    expandFileList();
                    fileExpandIv.setImageResource(R.drawable.icon_dropup_12);
                }
            } else {
                fileExpandRl.setVisibility(GONE);
            }
        } else {
            fileExpandRl.setVisibility(GONE);
            fileLv.setVisibility(GONE);
        }
    }

    public void setAllFile(Files attaches) {
        setAllFile(attaches, false);
    }

    /**
     * A null bundle hides all five views and leaves mAttaches as it was. Otherwise each adapter
     * whose item count differs from the size of the list checked for it is rebuilt and attached
     * again before the setters run.
     */
    public void setAllFile(Files attaches, boolean isSync) {
        if (attaches == null) {
            fileLv.setVisibility(GONE);
            fileExpandRl.setVisibility(GONE);
            mLvVoice.setVisibility(GONE);
            videoGridView.setVisibility(GONE);
            gridView.setVisibility(GONE);
            return;
        }
        if (videoGridAdapter.getCount() != ListUtil.getSize(attaches.getVideo())) {
            resetVideoAdapter(context);
        }
        if (fileAdapter.getCount() != ListUtil.getSize(attaches.getFile())) {
            resetFileAdapter(context);
        }
        if (mVoiceAdapter.getCount() != ListUtil.getSize(attaches.getFile())) {
            resetVoiceAdapter(context);
        }
        // Must be stored before setFiles, which reads the bundle's expanded flag.
        mAttaches = attaches;
        // isSync picks the immediate, window-width image sizing over the sizing deferred until
        // layout.
        if (isSync) {
            setSyncImages(attaches.getImage());
        } else {
            setImages(attaches.getImage());
        }
        setVideos(attaches.getVideo());
        setVoices(attaches.getAudio());
        setFiles(attaches.getFile());
    }

    /**
     * Each rebuild attaches a new playback callback. The callback records the user's selection,
     * and it moves to the next voice only when the voice that ends is the same one the user chose
     * and that actually started.
     */
    private void resetVoiceAdapter(Context context) {
        mVoiceAdapter = new VoiceAdapter(context, isChild);
        mVoiceAdapter.setPlayStatusCallback(new VoiceAdapter.PlayStatusCallback() {
            @Override
            public void onUserSelect(int positon, String actionId) {
                synchronized (mPlayingVoiceIndexLock) {
                    // Clearing mPlayingActionId means an end event that arrives before the new
                    // selection's onStart cannot match, so it cannot chain.
                    mPlayingVoiceIndex = positon;
                    mUserSelectActionId = actionId;
                    mPlayingActionId = null;
                }
            }

            @Override
            public void onStart(String actionId) {
                synchronized (mPlayingVoiceIndexLock) {
                    mPlayingActionId = actionId;
                }
            }

            @Override
            public void onEnd(String actionId) {
                // An empty id never chains. A stale end from an earlier selection fails the id
                // comparison and is ignored. Example: the user picks position 2 with id "a",
                // onStart("a") follows, then onEnd("a") matches both fields and the voice at
                // position 3 is tried.
                if (TextUtils.isEmpty(actionId)) {
                    return;
                }
                synchronized (mPlayingVoiceIndexLock) {
                    if (!TextUtils.equals(actionId, mUserSelectActionId) ||
                            !TextUtils.equals(actionId, mPlayingActionId)) {
                        return;
                    }
                }

                // Called after the callback has released the lock; playNextVoice takes the same
                // lock itself.
                playNextVoice();
            }
        });
        // Attaching the new adapter replaces the old one on the list.
        mLvVoice.setAdapter(mVoiceAdapter);
    }

    private void resetFileAdapter(Context context) {
        fileAdapter = new ExpandableFileAdapter(context);
        fileAdapter.setIsChild(isChild);
        fileLv.setAdapter(fileAdapter);
    }

    private void resetVideoAdapter(Context context) {
        videoGridAdapter = new VideoGridAdapter(context);
        videoGridView.setAdapter(videoGridAdapter);
    }

    private void resetImageAdapter(Context context) {
        gridAdapter = new ImageGridAdapter(context);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Plays the voice after the current one, skipping voices already read.
     */
    public void playNextVoice() {
        // Moves to the next voice that has not been read. It gives up if the index is outside the
        // adapter's range, if the next item is null, or if no row view is found for it.
        synchronized (mPlayingVoiceIndexLock) {
            if (mPlayingVoiceIndex < 0 || mPlayingVoiceIndex >= mVoiceAdapter.getCount()) {
                return;
            }
            MemailFile item = mVoiceAdapter.getItem(mPlayingVoiceIndex + 1);
            if (item == null) {
                return;
            }

            // Read voices are skipped by advancing the index and recursing. The recursive call
            // takes the lock again, which Java monitors allow because they are reentrant.
            if (VoiceManager.isRead(item.getFilepath())) {
                mPlayingVoiceIndex++;
                playNextVoice();
                return;
            }

            // getChildAt counts only the row views currently attached to the list. The header
            // count is added to reach the row after the current voice. If no view exists there,
            // the index is left as it was and nothing plays.
            int firstVisibleItem = mLvVoice.getHeaderViewsCount();
            int index = mPlayingVoiceIndex + firstVisibleItem;
            View c = mLvVoice.getChildAt(index + 1);
            if (c == null) {
                return;
            }
            mPlayingVoiceIndex++;
            // Passing the user-selected id means the new voice's onEnd can match again and keep
            // the chain going. Example: index 0, no headers and an unread item at 1 give child 1,
            // and the index becomes 1.
            mVoiceAdapter.playVoice(c, mUserSelectActionId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        if (viewId == R.id.feed_image_container) {
            // Gathers every image path and the clicked image's position in the window and measured
            // size. These go to ImageBrowserActivity together with the clicked index.
            ImageView targetImageview = (ImageView) view.findViewById(R.id.img);
            List<MemailFile> files = gridAdapter.getFiles();
            List<String> photoFiles = new ArrayList<String>();
            for (int i = 0; i < files.size(); i++) {
                String filePath = files.get(i).getFilepath();
                photoFiles.add(filePath);
            }
            int[] location = new int[2];
            targetImageview.getLocationInWindow(location);
            int width = targetImageview.getMeasuredWidth();
            int height = targetImageview.getMeasuredHeight();
            Intent intent = new Intent(getContext(), ImageBrowserActivity.class);
            // The cast holds because photoFiles was created as an ArrayList just above.
            intent.putStringArrayListExtra("key_all_model_files_info", (ArrayList<String>) photoFiles);
            intent.putExtra("image_browser_model", 273);
            intent.putExtra("key_current_display_index", position);
            intent.putExtra("extra_click_image_height", height);
            intent.putExtra("extra_click_image_width", width);
            intent.putExtra("extra_click_image_left", location[0]);
            intent.putExtra("extra_click_image_top", location[1]);
            intent.putExtra("extra_click_image_finish", true);
            intent.putExtra("extra_click_image_pull_dismiss", true);
            intent.putExtra("extra_click_image_scale_type", ImageView.ScaleType.CENTER_CROP.ordinal());
            getContext().startActivity(intent);
        } else if (viewId == R.id.feed_video_container) {
            // Builds a view intent whose MIME type comes from the path's extension. It starts an
            // activity only if at least one resolves; otherwise it shows a toast. NEW_TASK allows
            // starting from a context that is not an activity. Exceptions are printed and
            // swallowed.
            MemailFile file = (MemailFile) parent.getAdapter().getItem(position);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            try {
                String target = file.getFilepath();
                String extension = MimeTypeMap.getFileExtensionFromUrl(target);
                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                intent.setDataAndType(Uri.parse(target), mimetype);
                // With no package manager, the click does nothing.
                if (getContext().getPackageManager() != null) {
                    List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent, 0);
                    if (list.size() > 0) {
                        getContext().startActivity(intent);
                    } else {
                        ToastUtil.showLowToast(getContext(), "请安装视频播放器");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.feed_file_container) {
            // A row whose adapter item id is negative when cast to int is ignored.
            long postion = parent.getAdapter().getItemId(position);
            if ((int) postion < 0) {
                return;
            } else {
                MemailFile file = (MemailFile) parent.getAdapter().getItem(position);
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // A remote path with ext 8 opens its URL directly. Any other remote file goes
                    // to RedirectHelper with qz_id and the file id, returning before
                    // startActivity. A local path gets its intent from FileUtil. Any exception
                    // shows a toast.
                    if (file.getFilepath().startsWith("http")) {
                        if (file.getExt() == 8) {
                            intent.setData(Uri.parse(file.getFilepath()));
                        } else {
                            RedirectHelper.startDocView(getContext(), 0, qz_id, String.valueOf(file.getId()));
                            return;
                        }
                    } else {
                        intent = FileUtil.openFile(file.getFilepath());
                    }
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(getContext(), "文件打开失败");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles the list using the stored flag, then flips that flag so setFiles restores the
        // same state later. The arrow animation alternates by checking which animation is
        // currently set. The first click, with none set, plays the forward turn.
        if (v.getId() == R.id.rl_file_expand) {
            if (!mAttaches.isFileListExpanded()) {
                expandFileList();
            } else {
                collapseFileList();
            }
            mAttaches.setFileListExpand(!mAttaches.isFileListExpanded());
            if (fileExpandIv.getAnimation() == resetAnimation) {
                fileExpandIv.startAnimation(rotateAnimation);
            } else if (fileExpandIv.getAnimation() == rotateAnimation) {
                fileExpandIv.startAnimation(resetAnimation);
            } else if (fileExpandIv.getAnimation() == null) {
                fileExpandIv.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * The label shows the adapter's count of hidden files, and the adapter is limited to the first
     * three files.
     */
    private void collapseFileList() {
        fileExpandTv.setText(String.format(getResources().getString(R.string.tv_expand_more_file), fileAdapter.getMoreFileCount()));
        fileAdapter.setNeedExpandFileNum(3);
    }

    /**
     * Raising the limit to the full data size shows every file.
     */
    private void expandFileList() {
        fileExpandTv.setText(R.string.tv_collapse_more_file);
        fileAdapter.setNeedExpandFileNum(fileAdapter.getData().size());
    }

}
