/*
 * Shows a swipeable pager of images whose paths or URLs arrive as a string list in the launching
 * Intent, with a dot indicator and an "n/total" title kept in step with the selected page. The
 * inner adapter builds each page: it picks a GIF view or a zooming subsampling view by whether the
 * string contains ".gif", then loads the image through Glide for remote or GIF sources, or
 * straight from a file or content URI. Each page also gets tap-to-close, a long press that opens a
 * save dialog and starts a QR scan, and optional pull-to-dismiss toward the thumbnail tapped on
 * the previous screen. The nav bar's right button opens a bottom sheet whose delete action removes
 * the current entry from the shared list and rebuilds the adapter, indicator and title. mFileList,
 * curIndex and the adapter's primary page view are state shared between the activity, the adapter
 * and the result returned on back or tap.
 */
package com.galnovex.cysatec.base.esn.attachment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.DensityUtils;
import com.galnovex.cysatec.base.esn.util.DialogUtil;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.LocalBigImageUtil;
import com.galnovex.cysatec.base.esn.util.PhotoBitmapUtils;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.view.HackyViewPager;
import com.galnovex.cysatec.base.esn.view.NavBar;
import com.galnovex.cysatec.base.esn.view.dialog.DialogAdapter;
import com.galnovex.cysatec.base.esn.view.subscaleview.ImageSource;
import com.galnovex.cysatec.base.esn.view.subscaleview.ImageViewState;
import com.galnovex.cysatec.base.esn.view.subscaleview.SubsamplingScaleImageView;
import com.galnovex.cysatec.zxing.QRCodeUtils;
import com.galnovex.sns.im2.util.common.Size;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import com.google.zxing.Result;

public class ImageBrowserActivity extends MFragmentActivity implements PermissionCallBack {

    /**
     * Intent extra key for the display mode. Only MODEL_IMG_BROWSER changes behaviour: it makes
     * the window full screen and hides the nav bar. Any other value, including a missing extra,
     * keeps the nav bar shown.
     */
    public static final String EXTRA_MODEL = "image_browser_model";
    private int mModel = MODEL_IMG_CREATE;

    public static final int MODEL_IMG_CREATE = 272;
    public static final int MODEL_IMG_BROWSER = 273;
    /**
     * Key of the ArrayList<String> of image paths or URLs. The list read from the Intent is kept
     * as mFileList and is edited in place when an image is deleted.
     */
    public static final String KEY_MODEL_FILES = "key_all_model_files_info";
    /**
     * Zero-based index of the page to open first; it defaults to 0.
     */
    public static final String KEY_IMAGE_INDEX = "key_current_display_index";
    private ViewPager mPager;
    private List<String> mFileList;
    private MPagerAdapter mAdapter;
    private ViewGroup mPointsContainer;
    /**
     * Indicator drawables: index 0 marks unselected dots and index 1 marks the selected one.
     */
    private int[] indicatorId = new int[]{R.drawable.shape_index_gray, R.drawable.shape_index_white};
    /**
     * Holds one dot per entry of mFileList, in the same order. setPageIndicator rebuilds it
     * whenever the list changes, so positions in the two lists always match.
     */
    private List<ImageView> mPointViews = new ArrayList<ImageView>();
    private Context mContext;
    private NavBar navBar;
    private DeleteImageDialog mDeleteImgaeDialog;
    private ImageDialog imageDialog;
    private int mType;

    /**
     * Screen rectangle of the thumbnail tapped on the previous screen, read from the
     * EXTRA_CLICK_IMAGE_* extras. It is used as the exact pull-dismiss target only for the page at
     * initIndex.
     */
    private int prePageClickImageTop;
    private int prePageClickImageLeft;
    private int prePageClickImageWidth;
    private int prePageClickImageHeight;

    /**
     * When true, a confirmed single tap on an image ends the activity and returns the current
     * index as the result.
     */
    private boolean clickImageFinish = true;
    /**
     * Enables pull-to-dismiss on non-GIF pages. It also clears the window transition in onPause,
     * because the dismiss animation has already drawn the exit.
     */
    private boolean pullImageFinish;
    private ImageView.ScaleType pullImageScaleType;

    /**
     * initIndex is the page opened first and never changes afterwards. curIndex follows the
     * selected page and is returned under "index".
     */
    private int initIndex;
    private int curIndex;

    public static final String EXTRA_TYPE = "extra_type";
    public static final int TYPE_NO_NAVBAR = 0x1113;

    public static final String EXTRA_CLICK_IMAGE_TOP = "extra_click_image_top";
    public static final String EXTRA_CLICK_IMAGE_LEFT = "extra_click_image_left";
    public static final String EXTRA_CLICK_IMAGE_WIDTH = "extra_click_image_width";
    public static final String EXTRA_CLICK_IMAGE_HEIGHT = "extra_click_image_height";
    public static final String EXTRA_CLICK_IMAGE_FINISH = "extra_click_image_finish";
    public static final String EXTRA_CLICK_IMAGE_PULL_DISMISS = "extra_click_image_pull_dismiss";
    public static final String EXTRA_CLICK_IMAGE_PULL_SCALE_TYPE = "extra_click_image_scale_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to MODEL_IMG_CREATE, so full screen applies only when the
        // caller asks for browser mode.
        mModel = getIntent().getIntExtra(EXTRA_MODEL, MODEL_IMG_CREATE);
        if (mModel == MODEL_IMG_BROWSER) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        setContentView(R.layout.ckp_home_content_image_browser);
        mType = getIntent().getIntExtra(EXTRA_TYPE, -1);
        // 记录图片的位置信息
        initIndex = curIndex = getIntent().getIntExtra(KEY_IMAGE_INDEX, 0);

        prePageClickImageTop = getIntent().getIntExtra(EXTRA_CLICK_IMAGE_TOP, 0);
        prePageClickImageLeft = getIntent().getIntExtra(EXTRA_CLICK_IMAGE_LEFT, 0);
        prePageClickImageWidth = getIntent().getIntExtra(EXTRA_CLICK_IMAGE_WIDTH, 0);
        prePageClickImageHeight = getIntent().getIntExtra(EXTRA_CLICK_IMAGE_HEIGHT, 0);
        clickImageFinish = getIntent().getBooleanExtra(EXTRA_CLICK_IMAGE_FINISH, true);
        pullImageFinish = getIntent().getBooleanExtra(EXTRA_CLICK_IMAGE_PULL_DISMISS, false);
        // The extra holds an ImageView.ScaleType ordinal, mapped back through values(). The
        // default, FIT_XY's own ordinal, yields FIT_XY. An ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        pullImageScaleType = ImageView.ScaleType.values()[getIntent().getIntExtra(EXTRA_CLICK_IMAGE_PULL_SCALE_TYPE, ImageView.ScaleType.FIT_XY.ordinal())];
        mContext = this;

        // get data.
        mFileList = getIntent().getStringArrayListExtra(KEY_MODEL_FILES);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(mAntiFastClickListener);
        // The list may be null when the extra is missing, so the total counts as 0. Opening at
        // index 2 of 5 images gives the title "3/5"; with no list the title is "1/0".
        int all = mFileList != null ? mFileList.size() : 0;
        navBar.setTitle((initIndex + 1) + "/" + all);
        if (mModel == MODEL_IMG_BROWSER) {
            navBar.setRightMode(NavBar.RightMode.DISABLED);
            navBar.setVisibility(View.GONE);
        }

        mPager = (HackyViewPager) findViewById(R.id.image_pager_id);
        mPointsContainer = (ViewGroup) findViewById(R.id.ll_points);
        // The indicator must be built before setCurrentIndex runs, because setCurrentIndex only
        // recolours dots that already exist.
        setPageIndicator();
        setCurrentIndex(initIndex);
        mAdapter = new MPagerAdapter();
        mAdapter.setStrings(mFileList);
        mPager.setAdapter(mAdapter);
        // The adapter is set first so the pager has pages when the initial item is selected.
        mPager.setCurrentItem(initIndex);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                curIndex = position;
                // Each pass recolours the dot at position as selected and grays dot i when it
                // differs, so only the dot at position ends up highlighted.
                for (int i = 0; i < mPointViews.size(); i++) {
                    mPointViews.get(position).setImageResource(indicatorId[1]);
                    if (position != i) {
                        mPointViews.get(i).setImageResource(indicatorId[0]);
                    }
                }
                // The title total comes from the adapter's count, which reads the same list object
                // as mFileList.
                navBar.setTitle((position + 1) + "/" + mAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Clears the old dots and adds one per entry of mFileList, with the first one highlighted.
     * Callers then call setCurrentIndex to move the highlight. A null or empty list leaves the
     * container empty. Each dot gets the margin_6 dimension as its right margin, which spaces the
     * dots apart.
     */
    private void setPageIndicator() {
        mPointsContainer.removeAllViews();
        mPointViews.clear();
        if (mFileList == null || mFileList.size() == 0)
            return;

        for (int i = 0; i < mFileList.size(); i ++) {
            ImageView point = new ImageView(ImageBrowserActivity.this);
            if (mPointViews.isEmpty()) {
                point.setImageResource(indicatorId[1]);
            } else {
                point.setImageResource(indicatorId[0]);
            }
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) getResources().getDimension(R.dimen.margin_6);
            mPointViews.add(point);
            mPointsContainer.addView(point, params);
        }
    }

    @Override
    protected void onPause() {
        // With pull-dismiss on, the page's own dismiss animation plays the exit, so the window's
        // default transition is suppressed here.
        if (pullImageFinish)
            overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * Highlights the dot at currentIndex and grays all the others. An index outside the list
     * leaves every dot gray.
     */
    private void setCurrentIndex(int currentIndex) {
        for (int i = 0; i < mPointViews.size(); i++) {
            mPointViews.get(i).setImageResource(
                    currentIndex == i ? indicatorId[1] : indicatorId[0]);
        }
    }

    /**
     * Builds one page per string in mStrs, which is the same list object as mFileList. A null list
     * gives zero pages. Each page view serves both as the page and as its key, so isViewFromObject
     * is a plain identity check.
     */
    class MPagerAdapter extends PagerAdapter {
        private List<String> mStrs;
        /**
         * One detector serves every page and receives every touch on each page's image view. A
         * confirmed single tap sets RESULT_OK with curIndex, then tries the dismiss animation and
         * calls finish() only when no animation started. Returning false leaves the tap
         * unconsumed.
         */
        private GestureDetector gestureDetector = new GestureDetector(ImageBrowserActivity.this, new GestureDetector.SimpleOnGestureListener() {

            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickImageFinish) {
                    Intent intent = new Intent();
                    intent.putExtra("index", curIndex);
                    setResult(RESULT_OK, intent);
                    if (!finishWithAnim())
                        finish();
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }
        });

        public MPagerAdapter() {
        }

        public void setStrings(List<String> s) {
            mStrs = s;
        }

        @Override
        public int getCount() {
            return mStrs == null ? 0 : mStrs.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Remembers the page the pager is currently showing, so that finishWithAnim can reach
            // that page's scale view.
            super.setPrimaryItem(container, position, object);
            mCurrentView = (View) object;
        }

        private View mCurrentView;

        public View getPrimaryItem() {
            return mCurrentView;
        }

        /**
         * Inflates a page, chooses a GIF view or a scale view, and sets up zoom and pull-dismiss.
         * It then tags the chosen view with its path, attaches the touch and long-press handlers,
         * and either starts a load or shows a placeholder. The inflated view is added to the
         * container and returned as the page key.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            String str = null;
            if (mStrs != null && position < mStrs.size()) {
                str = mStrs.get(position);
            }
            String newUri = str.trim();// 去掉首尾空字符
            View itemView = View.inflate(context, R.layout.item_image_browser, null);
            final ImageView ivProgress = (ImageView) itemView.findViewById(R.id.iv_progress);
            final View ivFail = itemView.findViewById(R.id.ll_fail);
            final SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.iv_image);
            View targetView = scaleImageView;
            final ImageView gifImageView = (ImageView) itemView.findViewById(R.id.iv_gif);

            // A ".gif" substring anywhere in the string selects the GIF path, so both "a.gif?x=1"
            // and "b.gif.jpg" count. The test is case-sensitive, so ".GIF" does not match.
            final boolean isGif = newUri != null && newUri.contains(".gif");
            gifImageView.setVisibility(isGif ? View.VISIBLE : View.GONE);
            scaleImageView.setVisibility(isGif ? View.GONE : View.VISIBLE);

            if (!isGif && pullImageFinish) {
                // For the page first opened, the dismiss target is the tapped thumbnail's
                // rectangle. Other pages shrink toward a 2-pixel square at the screen centre; on a
                // 1080x1920 screen that is (539,959)-(541,961). Those calls also pass the
                // thumbnail's height and width.
                if (initIndex == position) {
                    scaleImageView.setDismissParams(prePageClickImageLeft, prePageClickImageTop,
                            prePageClickImageLeft + prePageClickImageWidth, prePageClickImageTop + prePageClickImageHeight);
                } else {
                    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                    int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                    scaleImageView.setDismissParams(screenWidth / 2 - 1, screenHeight / 2 - 1,
                            screenWidth / 2 + 1, screenHeight / 2 + 1, prePageClickImageHeight, prePageClickImageWidth);
                }
                scaleImageView.setPullDismissEnable(true);
                scaleImageView.setPullDismissScaleType(pullImageScaleType);
            }

            targetView = isGif ? gifImageView : scaleImageView;

            // Only scale views support zoom. The maximum zoom is 15x and the minimum is the size
            // at which the whole image fits on screen.
            if (!isGif) {
                scaleImageView.setQuickScaleEnabled(true);
                scaleImageView.setMaxScale(15);
                scaleImageView.setZoomEnabled(true);

                scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
            }

            // The tag holds the path that the long-press dialog and the QR scan use. It starts as
            // the trimmed string and is replaced with Glide's cached file path once Glide delivers
            // a file.
            targetView.setTag(R.id.tag, newUri);

            final View finalTargetView = targetView;
            targetView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    String url = (String) finalTargetView.getTag(R.id.tag);
                    // An empty tag consumes the long press without opening a dialog.
                    if (TextUtils.isEmpty(url)) {
                        return true;
                    }
                    // The dialog opens first, so imageDialog exists by the time any scan result
                    // arrives.
                    showDialog(url, isGif);
                    // The outer task runs on the shared pool and schedules a second pool task.
                    // That task decodes the tagged image with QRCodeUtils.scanningImage and posts
                    // a non-null result to the dialog on the UI thread. The posted code reads the
                    // imageDialog field at that time, so it updates the most recently opened
                    // dialog.
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    final Result result = QRCodeUtils.scanningImage(url);
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (result != null) {
                                                imageDialog.setScanResult(result, null, ImageBrowserActivity.this);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                    return true;
                }
            });

            // The listener returns the detector's own verdict, so an event the detector consumes
            // does not reach the view's own onTouchEvent.
            targetView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            // With a non-empty path, the fail view becomes a retry button that runs the same load
            // again on the same views. An empty path on a scale page shows the
            // please_upload_picture drawable instead.
            if (!TextUtils.isEmpty(newUri)) {
                ivFail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadImage(isGif, newUri, ivProgress, ivFail, finalTargetView);
                    }
                });
                loadImage(isGif, newUri, ivProgress, ivFail, finalTargetView);
            } else {
                if (targetView instanceof SubsamplingScaleImageView) {
                    SubsamplingScaleImageView scaleImageView1 = (SubsamplingScaleImageView) targetView;

                    scaleImageView1.setImage(ImageSource.resource(R.drawable.please_upload_picture));
                    scaleImageView1.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                }
            }
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return itemView;
        }

        private void loadImage(final boolean isGif, String newUri, final ImageView ivProgress, final View ivFail, final View targetView) {
            if (isGif) {
                if (targetView instanceof ImageView) {
                    if (!newUri.startsWith("http")) {
                        newUri = "file://" + newUri;//处理本地gif
                    }
                    ivFail.setVisibility(View.GONE);
                    ivProgress.setVisibility(View.VISIBLE);
                    final String finalNewUri = newUri;
                    // The progress view is shown while loading and the fail view on error. Both
                    // listeners return false, so Glide still puts the drawable or its error
                    // handling into the image view. Source caching keeps the original GIF bytes on
                    // disk.
                    Glide.with(ImageBrowserActivity.this).load(newUri).asGif().listener(new RequestListener<String, GifDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                            ivProgress.setVisibility(View.GONE);
                            ivFail.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final GifDrawable resource, String model, Target<GifDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            ivFail.setVisibility(View.GONE);
                            ivProgress.setVisibility(View.GONE);
                            // After the GIF is shown, a pool task blocks on Glide's original-size
                            // file for the same URI. It then swaps the tag to that file's path on
                            // the UI thread, so saving and scanning use a local file. An interrupt
                            // or a failed download only prints the stack trace, and the tag keeps
                            // its previous value.
                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    FutureTarget<File> futureTarget =
                                            Glide.with(context)
                                                    .load(finalNewUri)
                                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                    try {
                                        final File cache = futureTarget.get();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                targetView.setTag(R.id.tag, cache.getAbsolutePath());
                                            }
                                        });

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) targetView);
                }
            } else {
                if (targetView instanceof SubsamplingScaleImageView) {
                    final SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) targetView;
                    if (newUri.startsWith("http")) {
                        Glide.with(ImageBrowserActivity.this).load(newUri).downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                ivFail.setVisibility(View.GONE);
                                ivProgress.setVisibility(View.GONE);
                                String newFilePath = resource.getAbsolutePath();
                                // A nonzero EXIF rotation makes the code show a rotated copy
                                // stored beside the cached file, named by replacing the extension
                                // with "_degree.png". For example, "/cache/img.jpg" becomes
                                // "/cache/img_degree.png". An existing copy is reused rather than
                                // rebuilt.
                                int degree = PhotoBitmapUtils.readPictureDegree(newFilePath);
                                if (degree != 0) {
                                    String cName = newFilePath.substring(0, newFilePath.lastIndexOf(".")) + "_degree.png";
                                    if (FileUtil.checkFileExist(cName)) {
                                        showImage(cName, scaleImageView, ImageSource.uri(Uri.fromFile(new File(cName))));
                                    } else {
                                        String degreePath = PhotoBitmapUtils.amendRotatePhoto(newFilePath, cName, ImageBrowserActivity.this);
                                        showImage(degreePath, scaleImageView, ImageSource.uri(Uri.fromFile(new File(degreePath))));
                                    }
                                } else {
                                    showImage(newFilePath, scaleImageView, ImageSource.uri(Uri.fromFile(resource)));
                                }
                                // The tag keeps the downloaded, unrotated file rather than the
                                // rotated copy.
                                scaleImageView.setTag(R.id.tag, resource.getAbsolutePath());
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                // Each new download hides any earlier failure message and shows
                                // the progress view again.
                                ivFail.setVisibility(View.GONE);
                                ivProgress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                ivProgress.setVisibility(View.GONE);
                                ivFail.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if(newUri.startsWith(ContentResolver.SCHEME_CONTENT)) {
                        showImage(newUri, scaleImageView, ImageSource.uri(newUri));
                    }else {
                        showImage(newUri, scaleImageView, ImageSource.uri(Uri.fromFile(new File(newUri))));
                    }
                }
            }
        }

        /**
         * Reads the image size from the path and gives it to the image source, then picks the
         * layout. An image at least as tall as the screen and at least 3 times taller than wide
         * starts at the top-left, at the scale that fills the screen width. For example, a
         * 1000x4000 image on a 1080x1920 screen opens at scale 1.08. For a content URI, the path
         * passed here is the URI string itself.
         */
        private void showImage(String path, SubsamplingScaleImageView scaleImageView, ImageSource imageSource) {
            Size size = LocalBigImageUtil.getImageSize(path);
            int width = size.getWidth();
            int height = size.getHeight();
            imageSource.dimensions(width, height);
            int mScreenWidth = DensityUtils.getScreenWidth(ImageBrowserActivity.this);
            int mScreenHeight = DensityUtils.getScreenHeight(ImageBrowserActivity.this);
            // Ratio of screen width to image width. For a 1080 px screen and a 540 px wide image
            // this is 2.0. A zero image width makes it Infinity.
            float initScaleF = (float) mScreenWidth / width;
            if (height >= mScreenHeight && ((float) height / width) >= 3) {
                // 长图：从顶部开始显示
                scaleImageView.setImage(imageSource, null, new ImageViewState(initScaleF, new PointF(0, 0), 0));
                scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
            } else {
                // For an image that is not long, nothing is set unless both dimensions are
                // positive, so a zero size leaves the page blank.
                if (width > 0 && height > 0) {
                    scaleImageView.setImage(imageSource, ImageSource.resource(0));
                    scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed from the container and are not reused; instantiateItem inflates a
            // fresh view every time.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Creates a new ImageDialog for each long press and replaces the field with it. The dialog's
     * save action requests write-storage permission, and the answer arrives in permissionResult.
     * The dialog is shown only when DialogUtil.canShow allows it.
     */
    private void showDialog(String filePath, boolean isGif) {
        imageDialog = new ImageDialog(this, filePath, isGif, new ImageDialog.SaveImageListener() {
            @Override
            public void saveImageToAlbum(String url) {
                //need permission
            	requestPermission(10100, Manifest.permission.WRITE_EXTERNAL_STORAGE, ImageBrowserActivity.this);
            }
        });
        if (DialogUtil.canShow(this)) {
            imageDialog.showDialog();
        }
    }
    
	@Override
	public void permissionResult(String[] permissions,String[] results) {
		// Acts when the first entry is WRITE_EXTERNAL_STORAGE. It saves the current dialog's URL
		// with its GIF flag to the album, then closes the dialog.
		if(permissions != null && permissions.length>0 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])){
			BitmapUtils.saveImageToAlbum(ImageBrowserActivity.this, imageDialog.getUrl(), imageDialog.isGif());
			imageDialog.dismissDialog();
		}
	}

    /**
     * Returns true only when the primary page has an iv_image view that is a
     * SubsamplingScaleImageView. In that case it clears the window transition and lets that view's
     * dismiss animation drive the exit. Any other view gets the quick push-out transition and
     * returns false. Before any page has become primary, it returns false without setting a
     * transition. Callers then finish the activity themselves.
     */
    private boolean finishWithAnim() {
        View itemView = mAdapter.getPrimaryItem();
        if (itemView != null) {
            View view = itemView.findViewById(R.id.iv_image);
            if (view == null || !(view instanceof SubsamplingScaleImageView)) {
                overridePendingTransition(R.anim.push_left_in_quickly, R.anim.push_right_out_quickly);
                return false;
            }
            overridePendingTransition(0, 0);
            ((SubsamplingScaleImageView) view).startDismissAnimation();
            return true;
        }
        return false;
    }

    /**
     * Bottom action sheet that spans the full width with its content's height. Both of its buttons
     * send clicks to the listener passed in, which tells them apart by view id.
     */
    class DeleteImageDialog extends DialogAdapter {

        private View.OnClickListener mOnClickListener;

        public DeleteImageDialog(Context context,
                                 View.OnClickListener onClickListener) {
            super(context);
            this.mOnClickListener = onClickListener;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            @SuppressLint("InflateParams") View contentView = LayoutInflater.from(getContext()).inflate(
                    R.layout.dialog_delete_image, null);

            TextView takePhoto = (TextView) contentView.findViewById(R.id.tv_delete);
            takePhoto.setText("删除");
            takePhoto.setOnClickListener(mOnClickListener);

            TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            tvCancel.setText("取消");
            tvCancel.setOnClickListener(mOnClickListener);
            return contentView;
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
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void onBackPressed() {
        // The result carries the current list, shortened by any deletions, under "data" and the
        // selected page under "index". When the dismiss animation starts, the default back
        // handling is skipped.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("data", (ArrayList<String>) mFileList);
        intent.putExtra("index", curIndex);
        setResult(RESULT_OK, intent);
        if (finishWithAnim())
            return;
        super.onBackPressed();
    }

    /**
     * Routes nav bar and sheet clicks by view id. The left nav button acts as back and the right
     * one opens the delete sheet. The sheet's delete and cancel buttons call
     * takePhotoOrSelectPicture with 0 and 1.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            final int id = v.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.nav_right_bt) {
                mDeleteImgaeDialog = new DeleteImageDialog(ImageBrowserActivity.this,
                        mAntiFastClickListener);
                mDeleteImgaeDialog.showDialog();
            } else if (id == R.id.save) {
            } else if (id == R.id.tv_delete) {
                takePhotoOrSelectPicture(0);
            } else if (id == R.id.tv_cancel) {
                takePhotoOrSelectPicture(1);
            }
        }
    };

    /**
     * A click that Util.isFastClick flags returns at once and leaves the sheet open. Position 0
     * deletes the current page's entry from the shared list, and every position then closes the
     * sheet.
     */
    private void takePhotoOrSelectPicture(int position) {
        if (Util.isFastClick()) {
            return;
        }
        if (position == 0) {
            if (mFileList != null && mFileList.size() > 0) {
                int index = mPager.getCurrentItem();
                mFileList.remove(index);
                // Deleting the last image calls onBackPressed, which returns an empty list.
                if (mFileList.size() == 0) {
                    onBackPressed();
                } else {
                    // The index is clamped to the new end of the list. Deleting index 2 of 3
                    // leaves 2 items and moves to index 1. Deleting index 0 keeps index 0, which
                    // now shows the former second image.
                    if (index >= mFileList.size()) {
                        index = mFileList.size() - 1;
                    }
                    mAdapter.setStrings(mFileList);
                    mAdapter.notifyDataSetChanged();
                    // Setting the adapter again makes the pager rebuild every page. The adapter
                    // keeps PagerAdapter's default item positions, so notifyDataSetChanged alone
                    // would not replace pages the pager has already built.
                    mPager.setAdapter(mAdapter);
                    mPager.setCurrentItem(index);
                    int all = mFileList != null ? mFileList.size() : 0;
                    navBar.setTitle(String.valueOf(index + 1) + "/" + all);
                    setPageIndicator();
                    setCurrentIndex(index);
                }

            }
        }
        if (mDeleteImgaeDialog != null) {
            mDeleteImgaeDialog.dismissDialog();
        }
    }

}
