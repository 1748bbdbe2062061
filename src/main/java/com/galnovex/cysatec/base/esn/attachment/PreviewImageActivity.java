/*
 * Shows picked images full screen in a swipeable pager and lets the user toggle each one's
 * selection, up to nine, and returns the result to the caller. The caller passes the full media
 * list, the already selected list and count, the start index and an optional button label. The
 * on-screen back button returns the edited selected list and count. The confirm button returns
 * parallel arrays of paths and ids. A long press offers to save the image; this first requests
 * storage permission and saves in permissionResult, while a single tap closes the screen without
 * setting a result.
 */
package com.galnovex.cysatec.base.esn.attachment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.cysatec.base.esn.MFragmentActivity2;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.model.MediaModel;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.util.UtlsTools;
import com.galnovex.cysatec.base.esn.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewImageActivity extends MFragmentActivity2 implements
        PermissionCallBack {
    /**
     * Request code callers can use when starting this screen for result.
     */
    public static final int OPEN_PREVIEW__REQUEST_CODE = 12544;
    public static final String IMAGEINDEX = "image_index";
    public static final String MODELSLIST = "list";
    public static final String SELECTEDLIST = "selectedlist";
    public static final String SELECTEDSIZE = "selected_size";
    private ViewPager mPager;
    private MPagerAdapter mAdapter;
    private ImageView back;
    private TextView ok;
    private TextView title;
    private CheckBox checked;
    private String text;
    private Context mContext;
    /**
     * Every page's model; each element's checked flag drives the checkbox and getSelected, and
     * toggling changes these objects in place.
     */
    private ArrayList<MediaModel> mediaList;
    /**
     * Replaced in init by the intent's SELECTEDLIST extra, which must be present because its size
     * is read right away.
     */
    private ArrayList<MediaModel> selectedList = new ArrayList<MediaModel>();
    /**
     * Holds the selected count only at startup, to set the first button label.
     */
    private int selectnum = 0;
    /**
     * Count supplied by the caller and changed by one on each toggle; the limit check reads it
     * alongside selectedList.size(), and the two can differ.
     */
    private int selectedSize = 0;

    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {

            int id = v.getId();
            if (id == R.id.back) {
                // Back also reports RESULT_OK, handing back the current selection so the caller
                // can stay in step with edits made here.
                Intent i = new Intent();
                i.putExtra(PreviewImageActivity.SELECTEDLIST, selectedList);
                i.putExtra(PreviewImageActivity.SELECTEDSIZE, selectedSize);
                setResult(RESULT_OK, i);
                finish();
            } else if (id == R.id.ok) {
                // Builds parallel arrays in selection order; with two selected items,
                // allPath[0]/ids[0] and allPath[1]/ids[1] describe them.
                String[] allPath = new String[selectedList.size()];
                int[] ids = new int[selectedList.size()];
                for (int n = 0; n < allPath.length; n++) {
                    allPath[n] = selectedList.get(n).getUrl();
                    // The id goes through its string form into an int, so an id outside the int
                    // range throws NumberFormatException.
                    ids[n] = Integer.parseInt(selectedList.get(n).getId() + "");
                }

                Intent data = new Intent();
                data.putExtra("all_path", allPath);
                data.putExtra("ids", ids);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };
    private ImageDialog imageDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.preview_image);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(mAntiFastClickListener);

        back.setOnClickListener(mAntiFastClickListener);
        checked = (CheckBox) findViewById(R.id.checked);

        int index = getIntent().getIntExtra(IMAGEINDEX, 0);
        text = getIntent().getStringExtra("text");
        if (text == null || TextUtils.isEmpty(text)) {
            text = "确定";
        }
        mContext = this;
        mediaList = (ArrayList<MediaModel>) getIntent().getSerializableExtra(
                MODELSLIST);
        selectedList = (ArrayList<MediaModel>) getIntent().getSerializableExtra(
                SELECTEDLIST);
        selectedSize = getIntent().getIntExtra(SELECTEDSIZE, 0);

        selectnum = selectedList.size();

        // The title counts from one; opening index 2 of 5 items shows "3/5".
        title.setText((index + 1) + "/"
                + (mediaList == null ? 0 : mediaList.size()));
        setOkText(selectnum);
        mPager = (HackyViewPager) findViewById(R.id.image_pager_id);

        mAdapter = new MPagerAdapter(mediaList);

        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(index);
        // Unlike the title, this line needs a non-null media list and an index inside it.
        checked.setChecked(mediaList.get(index).isChecked());

        checked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The limit blocks only adding an item that is not yet checked; unchecking is
                // always allowed. With selectedSize at 9 and an unchecked page, the box is
                // reverted and a toast is shown.
                if (selectedSize >= 9
                        && !mediaList.get(mPager.getCurrentItem()).isChecked()) {
                    // The CheckBox has already flipped itself on click, so it must be reset to
                    // match the model.
                    checked.setChecked(false);
                    UtlsTools.showShortToast(PreviewImageActivity.this, "最多可选择9张相片");
                    return;
                }

                if (selectedList.size() >= 9
                        && !mediaList.get(mPager.getCurrentItem()).isChecked()) {
                    checked.setChecked(false);
                    UtlsTools.showShortToast(PreviewImageActivity.this, "最多可选择9张相片");
                    return;
                }
                // Flips the model's flag first; the branch below then removes the matching
                // selectedList entry (matched by getId()) or appends this model.
                mediaList.get(mPager.getCurrentItem()).setChecked(!mediaList.get(mPager.getCurrentItem()).isChecked());
                if (!mediaList.get(mPager.getCurrentItem()).isChecked()) {
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (mediaList.get(mPager.getCurrentItem()).getId() == selectedList
                                .get(i).getId()) {
                            selectedList.remove(i);
                            selectedSize--;
                            break;
                        }
                    }
                } else {
                    selectedList.add(mediaList.get(mPager.getCurrentItem()));
                    selectedSize++;
                }

                // The label count comes from the checked flags in mediaList, not from selectedList
                // or selectedSize.
                setOkText(getSelected().size());
            }
        });

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the checkbox and title in step with the page that is now visible.
                checked.setChecked(mediaList.get(position).isChecked());
                title.setText((position + 1) + "/" + mAdapter.getCount());

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Scans the whole media list each call, so the cost grows with the number of images.
     */
    public ArrayList<MediaModel> getSelected() {
        ArrayList<MediaModel> mSelectedList = new ArrayList<MediaModel>();
        for (MediaModel media : mediaList) {
            if (media.isChecked()) {
                mSelectedList.add(media);
            }
        }

        return mSelectedList;
    }

    /**
     * A count of zero or less shows the bare label; a count of 3 shows the label followed by 3 in
     * full-width parentheses.
     */
    public void setOkText(int count) {
        if (count <= 0) {
            ok.setText(text);
        } else {
            ok.setText(String.valueOf(text + "（" + count + "）"));
        }
    }

    class MPagerAdapter extends PagerAdapter {

        private List<MediaModel> mediaModels;

        DisplayImageOptions options;

        /**
         * Leaves the list and display options null, so getCount returns 0 and no page is built.
         */
        public MPagerAdapter() {
            super();
        }

        public MPagerAdapter(List<MediaModel> mediaModels) {
            super();
            this.mediaModels = mediaModels;
            options = ImageLoaderUtil.getCommonDisplayImageOptions();
        }

        @Override
        public int getCount() {
            return mediaModels == null ? 0 : mediaModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = mediaModels.get(position).getUrl();
            final PhotoView iv = new PhotoView(mContext);
            // The URL is kept in the view's tag so the long-press handler can read it back without
            // capturing the position.
            iv.setTag(R.id.attachment_image, url);
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDialog((String) v.getTag(R.id.attachment_image));
                    return true;
                }
            });

            iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A single tap finishes without calling setResult, so the caller gets
                    // RESULT_CANCELED and no selection data.
                    finish();
                }
            });
            if (url.startsWith("http") || url.startsWith("content")) {
                ImageLoader.getInstance().displayImage(url, iv, options);
            } else {
                ImageLoader.getInstance().displayImage("file://" + url, iv, options);
            }

            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same PhotoView that instantiateItem added and returned as the page key.
            container.removeView((PhotoView) object);
        }

    }

    private void showDialog(String url) {
        // Stored in a field because permissionResult, called later, reads the URL from this dialog
        // and dismisses it.
        imageDialog = new ImageDialog(this, url, new ImageDialog.SaveImageListener() {
            @Override
            public void saveImageToAlbum(String url) {
                // The activity itself is the permission callback, so the save continues in
                // permissionResult.
                requestPermission(10100, "android.permission.WRITE_EXTERNAL_STORAGE", PreviewImageActivity.this);
            }
        });
        imageDialog.showDialog();
    }


    @Override
    public void permissionResult(String[] permissions, String[] result) {
        // Only the permission name is compared; the URL saved is the one held by the latest
        // dialog.
        if (permissions != null && permissions.length > 0) {
            if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[0])) {
                BitmapUtils.saveImageToAlbum(this, imageDialog.getUrl());
                imageDialog.dismissDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the default behavior, so the system back key closes without the result that the
        // on-screen back button sets.
        super.onBackPressed();
    }
}
