/*
 * Lists image folders from the media store and forwards a pick to the gallery screen. init starts
 * a pool task that queries the folder rows into mCursor, stores the newest image's url, and then
 * sends message 1. The handler then calls showData, which turns the cursor into buffer, puts a
 * synthetic 最近浏览 entry first, and binds the result to the list. Clicking a row, or passing isturn,
 * opens GalleryToolsActivity with the folder name, the selection and the button text. An OK result
 * from that screen is passed back before this one finishes.
 */
package com.galnovex.cysatec.base.esn;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovex.cysatec.base.esn.adapter.BucketImageAdapter;
import com.galnovex.cysatec.base.esn.attachment.GalleryToolsActivity;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.model.BucketEntry;
import com.galnovex.cysatec.base.esn.model.MediaModel;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.MediaImage;
import com.galnovex.cysatec.base.esn.util.WeakHandler;

import java.util.ArrayList;

/**
 * 显示图片文件夹列表.
 */
public class BucketImageActivity extends MFragmentActivity2 {
    private final static String TAG = "BucketImageActivity";
    public static final String SELECTLIST = "select_list";
    public static final String SELECTNUM = "selectnum";
    public static final String ISTURN = "isturn";
    private ListView list;
    private BucketImageAdapter mBucketAdapter;
    private String text;
    private String url;
    private int size;
    private int selectedSize;
    private ArrayList<MediaModel> selectList;
    private Cursor mCursor;
    private final Uri MEDIA_EXTERNAL_CONTENT_URI= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private final int INDEX_BUCKET_ID = 0;
    private final int INDEX_BUCKET_NAME = 1;
    private final int INDEX_BUCKET_URL = 2;
    private final int INDEX_BUCKET_COUNT = 3;
    private final boolean USE_TEMP_COUNT = Build.VERSION.SDK_INT >= 29; // Android10 中无法通过 count 统计

    /**
     * Below API 29 the fourth column is count(bucket_id) over grouped rows; from 29 on it is plain
     * BUCKET_ID, and showData counts the rows itself.
     */
    private final String[] PROJECTION_BUCKET = new String[] {
            MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
            USE_TEMP_COUNT ? MediaStore.Images.ImageColumns.BUCKET_ID : "count(" + MediaStore.Images.ImageColumns.BUCKET_ID + ")" };

    private ArrayList<BucketEntry> buffer = new ArrayList<>();

    private WeakHandler<BucketImageActivity> mWeakHandler = new WeakHandler<BucketImageActivity>(this) {
        @Override
        protected void handleMessageWithRef(Message msg, BucketImageActivity ref) {
            if (msg.what == 1) {
                ref.showData();
            }
        }
    };

    private void showData() {
        // The synthetic first entry uses id 0, the newest image's url from the worker, and the
        // size extra (default 100) as its count.
        buffer.add(new BucketEntry(0, "最近浏览", url, size));
        try {
            // If the query failed and mCursor is null, this call throws, the catch logs it and no
            // adapter is set, so the list stays empty.
            while (mCursor.moveToNext()) {
                String name = mCursor.getString(INDEX_BUCKET_NAME);
                BucketEntry entry = new BucketEntry(mCursor.getInt(INDEX_BUCKET_ID), name,
                        mCursor.getString(INDEX_BUCKET_URL), mCursor.getInt(INDEX_BUCKET_COUNT));
                // Whether a row merges into an existing entry is decided by BucketEntry's equals.
                int index = buffer.indexOf(entry);
                if(index < 0){
                    // On API 29 and up, ungrouped rows arrive one per image, so a folder with
                    // three images yields rows that give sizes 1, 2 and then 3.
                    if(USE_TEMP_COUNT){
                        entry.setSize(1);
                    }
                    buffer.add(entry);
                }else{
                    if(USE_TEMP_COUNT && entry.getBucketId() != 0){ // 将bucket_id作为临时count数；Id为0不重复统计
                        BucketEntry e = buffer.get(index);
                        e.setSize(e.getSize()+1);
                    }
                }
            }
            if (buffer.size() > 0) {
                mBucketAdapter = new BucketImageAdapter(this, buffer);
                list.setAdapter(mBucketAdapter);
            }
        } catch (Exception exception) {
            EsnLogger.e(TAG, "showData error", exception);
        } finally {
            // The cursor is closed after this single pass, so each query is read only once.
            try {
                if (mCursor != null) {
                    mCursor.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bucket_image);
        findViewById(R.id.nav_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        list = findViewById(R.id.list);
        text = getIntent().getStringExtra("text");
        if (text == null || TextUtils.isEmpty(text)) {
            text = "确定";
        }
        if (getIntent().getSerializableExtra("select_list") != null) {
            selectList = (ArrayList<MediaModel>) getIntent().getSerializableExtra("select_list");
        }
        selectedSize = getIntent().getIntExtra("selected_size", 0);
        url = getIntent().getStringExtra("url");

        size = getIntent().getIntExtra("size", 100);
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MediaImage mediaImage = new MediaImage(context);
                MediaModel mediaModel = mediaImage.getFirstMediaImageByTime();
                // Below API 29 the selection text closes the provider's WHERE parenthesis and
                // appends group by bucket_id, with -- commenting out the rest, so one row comes
                // back per folder. From 29 on the selection is null.
                String where = !USE_TEMP_COUNT ? "0=0) group by bucket_id --(" : null;
                try {

                    mCursor = getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, where,
                            null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                } catch (Exception e) {
                    EsnLogger.e(TAG, "init query error", e);
                }
                // url and mCursor are both written before message 1 is sent, which makes them
                // ready when showData reads them.
                url = mediaModel.getUrl();
                mWeakHandler.sendEmptyMessage(1);
            }
        });
        // 设置listview 监听
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index buffer directly because the adapter was built from that same
                // list; position 0 is the 最近浏览 entry.
                Intent intent = new Intent(BucketImageActivity.this, GalleryToolsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", buffer.get(position).getBucketName());
                bundle.putInt("selected_size", selectedSize);
                bundle.putString("text", text);
                bundle.putSerializable("select_list", selectList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
        // isturn opens the 最近浏览 folder at once while this list still loads underneath, and an OK
        // from that screen also finishes this one.
        if (getIntent().getBooleanExtra("isturn", false)) {
            Intent i = new Intent(this, GalleryToolsActivity.class);
            Bundle b = new Bundle();
            b.putString("name", "最近浏览");
            b.putString("text", text);
            b.putSerializable("select_list", selectList);
            b.putInt("selected_size", selectedSize);
            i.putExtras(b);
            startActivityForResult(i, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result is relayed with its data, while a
        // cancel leaves the folder list open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
