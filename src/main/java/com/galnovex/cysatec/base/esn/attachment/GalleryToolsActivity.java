/*
 * Shows the images of one media album as a checkable grid and returns the chosen file paths and
 * ids to the caller. init reads the album name, an earlier selection and a selected count from the
 * intent, then loads the album on a pool thread. The handler brings control back so refresh can
 * build the adapter and wire the check toggle. selectedList, the checked flags in modelList and
 * selectedSize are kept in step by url on toggle, on load and on preview results. Preview screens
 * receive both lists and either send back an updated selection or finish the whole pick.
 */
package com.galnovex.cysatec.base.esn.attachment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galnovex.cysatec.base.esn.MFragmentActivity2;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.adapter.GridViewAdapter;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.model.MediaModel;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.MediaImage;
import com.galnovex.cysatec.base.esn.util.UtlsTools;
import com.galnovex.cysatec.base.esn.util.WeakHandler;
import com.galnovex.cysatec.base.esn.view.NavBar;

import java.util.ArrayList;

public class GalleryToolsActivity extends MFragmentActivity2 {
    private final String TAG = GalleryToolsActivity.class.getSimpleName();
    private NavBar navBar;
    private GridView mImageGridView;
    /**
     * Album name from the intent, used as the title and as the bucket filter of the query; one
     * fixed label switches loading to MediaImage instead.
     */
    private String name;
    private Cursor mImageCursor;
    private TextView allNum;
    private TextView preview;
    private TextView original;
    private TextView send;
    private GridViewAdapter mImageAdapter;
    /**
     * Whether full-size images are wanted; sent back with the result and decides whether the
     * original label shows the checked total size.
     */
    private boolean isOriginal;
    public static final String ISORIGINAL = "is_original";
    private static final int HANDLER_OK_CODE = 0x1;
    private final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Column names used as the query projection and to look up column indices in initPhoneImages.
     */
    private final String MEDIA_DATA = MediaStore.Images.Media.DATA;
    private final String MEDIA_SIZE = MediaStore.Images.Media.SIZE;
    private final String MEDIA_DISPLAYNAME = MediaStore.Images.Media.DISPLAY_NAME;
    private final String MEDIA_TITLE = MediaStore.Images.Media.TITLE;
    private final String MEDIA_DATEADD = MediaStore.Images.Media.DATE_ADDED;
    private final String MEDIA_WIDTH = MediaStore.Images.Media.WIDTH;
    private final String MEDIA_HEIGHT = MediaStore.Images.Media.HEIGHT;
    /**
     * Rows of the current album, written on the pool thread and read after the handler message;
     * stays null when the intent has no extras.
     */
    private ArrayList<MediaModel> modelList;
    /**
     * Shared with PreviewImageActivity through intents and replaced from its result. Entries are
     * matched to modelList by url when unchecking and when restoring checks.
     */
    private ArrayList<MediaModel> selectedList = new ArrayList<>();// 选中了列表
    private int mDataColumnIndex;
    private int mSizeColumnIndex;
    private int mNameColumnIndex;
    private int mTitleColumnIndex;
    private int mDateColumnIndex;
    private int mWidthColumnIndex;
    private int mHeightColumnIndex;
    private int selectnum;
    /**
     * Send button label; a nonzero count is appended in full-width parentheses, so 3 selected
     * shows the label followed by （3）. Replaced by the intent's text extra.
     */
    private String text = "确定";
    /**
     * Count checked against the nine-image limit; it starts from the caller's selected_size and is
     * restored from preview results, so it can differ from selectedList.size().
     */
    private int selectedSize;

    private WeakHandler<GalleryToolsActivity> mWeakHandler = new WeakHandler<GalleryToolsActivity>(this) {

        @Override
        protected void handleMessageWithRef(Message msg, @NonNull GalleryToolsActivity bean) {
            // The loader posts 1, equal to HANDLER_OK_CODE, so refresh runs only after modelList
            // has been filled.
            switch (msg.what) {
                case HANDLER_OK_CODE:
                    bean.refresh();
                    break;

                default:
                    break;
            }
        }
    };

    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.nav_left_bt || v.getId() == R.id.nav_left_tv) {
                onBackPressed();
            } else if (v.getId() == R.id.send) {// 点发送把选择的模型数据的路名传出去
                // Parallel arrays: index i holds the url and id of the i-th entry of selectedList,
                // in selection order.
                String[] path = new String[selectedList.size()];
                int[] ids = new int[selectedList.size()];
                for (int i = 0; i < path.length; i++) {
                    path[i] = selectedList.get(i).getUrl();
                    // The id is parsed from its string form, so parseInt throws if that text is
                    // not a decimal int.
                    ids[i] = Integer.parseInt(selectedList.get(i).getId() + "");
                }

                Intent intent = new Intent();
                intent.putExtra("all_path", path);
                intent.putExtra("ids", ids);
                intent.putExtra(ISORIGINAL, isOriginal);

                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (R.id.preview == v.getId()) {// 点预览跳转到照片预览界面
                Intent intent = new Intent(GalleryToolsActivity.this, PreviewImageActivity.class);
                // Unlike a grid tap, this always opens at index 0 and passes selectnum instead of
                // text and selected_size.
                intent.putExtra("selectnum", selectedList.size());
                intent.putExtra("list", modelList);
                intent.putExtra("selectedlist", selectedList);
                intent.putExtra("image_index", 0);
                // Request code 0; the outcome is handled in onActivityResult.
                startActivityForResult(intent, 0);
            } else if (R.id.original == v.getId()) {
                if (!isOriginal) {// 点击原图控件改变图片
                    Drawable bmpnocheck = getResources().getDrawable(R.drawable.icon_checked_grey);
                    bmpnocheck.setBounds(0, 0, bmpnocheck.getMinimumWidth(), bmpnocheck.getMinimumHeight());
                    original.setCompoundDrawables(bmpnocheck, null, null, null);
                    isOriginal = true;
                    // The label shows the formatted total size of the checked rows of this album.
                    setOriginalText(getSelectedSize());
                } else {
                    Drawable bmpcheck = getResources().getDrawable(R.drawable.icon_unchecked_ring_grey);
                    bmpcheck.setBounds(0, 0, bmpcheck.getMinimumWidth(), bmpcheck.getMinimumHeight());
                    original.setCompoundDrawables(bmpcheck, null, null, null);
                    isOriginal = false;
                    // Switching off drops the size suffix.
                    original.setText(getResources().getString(R.string.origin_image));
                }

            } else if (R.id.nav_right_tv == v.getId()) {// 点右上的取消界面结束
                finish();

            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.tools_gallery);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        allNum = (TextView) findViewById(R.id.all_num);
        mImageGridView = (GridView) findViewById(R.id.grid);
        preview = (TextView) findViewById(R.id.preview);
        original = (TextView) findViewById(R.id.original);
        send = (TextView) findViewById(R.id.send);
        preview.setOnClickListener(mAntiFastClickListener);
        send.setOnClickListener(mAntiFastClickListener);
        original.setOnClickListener(mAntiFastClickListener);
        navBar.setOnClickListener(mAntiFastClickListener);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any extras cause the label to be replaced, so text is null if the caller omitted it.
            text = extras.getString("text");
            send.setText(text);
            // The earlier selection is copied before the load starts so initPhoneImages can
            // pre-check matching rows.
            if (extras.getSerializable("select_list") != null) {
                ArrayList<MediaModel> list = (ArrayList) extras.getSerializable("select_list");
                selectedList.addAll(list);
            }
            selectedSize = extras.getInt("selected_size", 0);
            name = extras.getString("name");
            navBar.setTitle(name);
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // For this label all images come from MediaImage ordered by time, with
                    // selectedList passed along, instead of a single-bucket query.
                    if ("最近浏览".equals(name)) {
                        MediaImage mediaImage = new MediaImage(context);
                        modelList = mediaImage.getAllMediaImageByTime(selectedList);
                    } else {
                        initPhoneImages(name, MEDIA_EXTERNAL_CONTENT_URI);
                    }
                    mWeakHandler.sendEmptyMessage(1);
                }
            });
        } else {
            // Without extras nothing is loaded, so modelList stays null and refresh is never
            // triggered.
            UtlsTools.showShortToast(this, "请重新选择文件夹");
        }


        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on an image opens the preview at that position; the check toggle is
                // handled separately by the adapter listener set in refresh.
                Intent intent = new Intent(GalleryToolsActivity.this, PreviewImageActivity.class);
                intent.putExtra("text", text);
                intent.putExtra("selected_size", selectedSize);
                intent.putExtra("image_index", position);
                intent.putExtra("list", modelList);
                intent.putExtra("selectedlist", selectedList);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Runs on the handler after loading; replaces the adapter, then installs the toggle that keeps
     * modelList, selectedList and selectedSize in step.
     */
    private void refresh() {
        updateView();
        mImageAdapter.setOnGridItemListener(new GridViewAdapter.OnGridItemListener() {
            @Override
            public void onItemListener(int pos) {
                // Only checking a new item is limited; unchecking always passes. Example: a caller
                // passing selected_size 7 allows two more checks, then the tenth attempt is
                // refused even though selectedList may hold only 2.
                if (selectedSize >= 9 && !modelList.get(pos).isChecked()) {
                    modelList.get(pos).setChecked(false);
                    mImageAdapter.notifyDataSetChanged();
                    UtlsTools.showShortToast(GalleryToolsActivity.this, "最多可选择9张相片");
                    return;
                } else if (selectedList.size() >= 9 && !modelList.get(pos).isChecked()) {
                    modelList.get(pos).setChecked(false);
                    mImageAdapter.notifyDataSetChanged();
                    UtlsTools.showShortToast(GalleryToolsActivity.this, "最多可选择9张相片");
                    return;
                }
                // The flag flips first, so the branch below sees the new state.
                modelList.get(pos).setChecked(!modelList.get(pos).isChecked());
                if (!modelList.get(pos).isChecked()) {
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (selectedList.get(i).getUrl().equals(modelList.get(pos).getUrl())) {
                            selectedList.remove(i);
                            // Decremented only when a matching url was found, so an unmatched
                            // uncheck leaves the counter unchanged.
                            selectedSize--;
                            break;
                        }
                    }
                } else {
                    // Checking appends the model itself, so the list entry and the grid row are
                    // the same object until a preview result replaces the list.
                    selectedList.add(modelList.get(pos));
                    selectedSize++;
                }
                mImageAdapter.notifyDataSetChanged();
                // Counts every entry in selectedList, including ones preselected outside this
                // album.
                int nimage = getSelected().size();
                if (nimage > 0) {
                    send.setText(String.valueOf(text + "（" + nimage + "）"));
                    setOriginalText(nimage);
                } else {
                    send.setText(text);
                }
            }
        });
    }

    /**
     * Fills modelList from MediaStore for the bucket named files; runs on the pool thread.
     */
    private void initPhoneImages(String files, Uri MEDIA_EXTERNAL_CONTENT_URI) {
        try {
            modelList = new ArrayList<MediaModel>();
            String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            String[] path = {MEDIA_DATA, MEDIA_TITLE, MEDIA_DISPLAYNAME, MEDIA_DATEADD, MEDIA_SIZE, MEDIA_WIDTH, MEDIA_HEIGHT};
            // Rows whose bucket display name equals files, newest datetaken first; the parameter
            // shadows the field of the same name.
            mImageCursor = getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, path, where, new String[]{files}, "datetaken DESC");
            // If the query returns no rows or fails, modelList stays an empty list.
            if (mImageCursor.getCount() > 0) {
                for (int i = 0; i < mImageCursor.getCount(); i++) {
                    mImageCursor.moveToPosition(i);
                    // Indices are looked up again for every row, but they come from the same
                    // cursor and so stay the same.
                    mDataColumnIndex = mImageCursor.getColumnIndex(MEDIA_DATA);
                    mSizeColumnIndex = mImageCursor.getColumnIndex(MEDIA_SIZE);
                    mNameColumnIndex = mImageCursor.getColumnIndex(MEDIA_DISPLAYNAME);
                    mTitleColumnIndex = mImageCursor.getColumnIndex(MEDIA_TITLE);
                    mDateColumnIndex = mImageCursor.getColumnIndex(MEDIA_DATEADD);
                    mWidthColumnIndex = mImageCursor.getColumnIndex(MEDIA_WIDTH);
                    mHeightColumnIndex = mImageCursor.getColumnIndex(MEDIA_HEIGHT);

                    String url = mImageCursor.getString(mDataColumnIndex);
                    long size = mImageCursor.getLong(mSizeColumnIndex);
                    String name = mImageCursor.getString(mNameColumnIndex);
                    String title = mImageCursor.getString(mTitleColumnIndex);
                    long date = mImageCursor.getLong(mDateColumnIndex);
                    int width = mImageCursor.getInt(mWidthColumnIndex);
                    int height = mImageCursor.getInt(mHeightColumnIndex);
                    MediaModel model = new MediaModel(url, false, title, name, date, size, "image/*", width, height);
                    // Rows with size 0 or less are dropped, so the photo count covers only images
                    // with a positive size.
                    if (size > 0) {

                        // Pre-checks rows whose url matches an earlier selection.
                        for (int j = 0; j < selectedList.size(); j++) {
                            if (selectedList.get(j).getUrl().equals(model.getUrl())) {

                                model.setChecked(true);
                            }
                        }

                        modelList.add(model);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only printed; rows added before it stay in modelList.
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<MediaModel> getSelected() {
        return selectedList;
    }

    public void setOriginalText(String sum) {
        // Appends the given text in full-width parentheses after the label.
        original.setText(getResources().getString(R.string.origin_image) + "（" + sum + "）");
    }

    /**
     * Shows the size suffix only when at least one image is selected and isOriginal is on;
     * otherwise the plain label.
     */
    public void setOriginalText(int nimage) {
        if (nimage <= 0) {
            original.setText(getResources().getString(R.string.origin_image));
        } else {
            if (isOriginal) {
                original.setText(getResources().getString(R.string.origin_image) + "（" + getSelectedSize() + "）");
            } else {
                original.setText(getResources().getString(R.string.origin_image));
            }
        }
    }

    /**
     * Sums sizes of checked rows in modelList, not selectedList, so selections from other albums
     * are not counted. Example: checked rows of 1,000,000 and 500,000 bytes give
     * formatFileSize(1500000).
     */
    private String getSelectedSize() {
        long sum = 0;
        for (MediaModel model : modelList) {
            if (model != null && model.isChecked()) {
                sum += model.getSize();
            }
        }
        return FileUtil.formatFileSize(sum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A path array means the preview already sent; its result is passed on unchanged and
            // this screen closes too.
            String[] path = data.getStringArrayExtra("all_path");
            if (path != null) {
                setResult(Activity.RESULT_OK, data);
                finish();
                return;
            } else {
                @SuppressWarnings("unchecked")
                ArrayList<MediaModel> model = (ArrayList<MediaModel>) data.getSerializableExtra("selectedlist");
                // Falls back to 0 when the preview omits selected_size.
                selectedSize = data.getIntExtra("selected_size", 0);
                if (model != null) {
                    selectedList.clear();
                    selectedList.addAll(model);
                    // Replacing the list breaks the object link with grid rows, so checked flags
                    // are rebuilt by url.
                    updateMediaModels();
                    int nimage = getSelected().size();
                    send.setText(String.valueOf(text + "（" + nimage + "）"));
                    mImageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Clears every row, then re-checks rows whose url appears in selectedList; cost is rows times
     * selections.
     */
    public void updateMediaModels() {
        for (int i = 0; i < modelList.size(); i++) {
            modelList.get(i).setChecked(false);
            for (int j = 0; j < selectedList.size(); j++) {
                if (selectedList.get(j).getUrl().equals(modelList.get(i).getUrl())) {

                    modelList.get(i).setChecked(true);
                }
            }
        }
    }

    private void updateView() {
        // Shows the row count followed by a fixed suffix.
        allNum.setText(String.valueOf(modelList.size() + "张照片"));
        // A new adapter is built on every call, so any listener set on the old one is lost.
        mImageAdapter = new GridViewAdapter(GalleryToolsActivity.this, modelList);
        mImageGridView.setAdapter(mImageAdapter);
    }

}
