/*
 * A horizontal strip of device images for picking up to nine to send, with a button that opens a
 * full album picker and an "original image" toggle that shows the total file size of the
 * selection. The constructor inflates the layout and starts a background thread that loads all
 * media into mediaModels. It then posts message 1 to mWeakHandler, whose handler calls handle() to
 * size the gallery and attach the adapter. Taps toggle items in selectedList and update the send
 * and original labels. Static helpers check camera and storage permissions and launch an
 * image-capture chooser.
 */
package com.galnovex.cysatec.base.esn.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galnovex.cysatec.base.esn.BucketImageActivity;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.adapter.ViewPagerAdapter;
import com.galnovex.cysatec.base.esn.attachment.PreviewImageActivity;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.model.MediaModel;
import com.galnovex.cysatec.base.esn.util.DialogUtil;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.FileUtils;
import com.galnovex.cysatec.base.esn.util.MediaImage;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.util.UtlsTools;
import com.galnovex.cysatec.base.esn.util.WeakHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ToolsPagerView extends LinearLayout {


    private Context mContext;
    private TransGallery gal;
    private ViewPagerAdapter mViewAdapter;
    private TextView gallery, original, send;
    private LinearLayout layout_2;

    /**
     * Base label for the send button; the current selection count is appended to it, and it is
     * passed to the preview and album screens under the "text" extra.
     */
    String text = "确定";

    /**
     * Must be set before the user can tap send with a non-empty selection, because the send branch
     * calls toSend() on it without a null check.
     */
    private ToolsPagerClickListener toolsPagerClickListener;


    public void setToolsPagerClickListener(ToolsPagerClickListener toolsPagerClickListener) {
        this.toolsPagerClickListener = toolsPagerClickListener;
    }

    /**
     * Called synchronously from the send click; resetSelected() runs right after it returns.
     */
    public interface ToolsPagerClickListener {
        void toSend();
    }

    /**
     * Whether the "original image" toggle is on; while on, the original label shows the total size
     * of the selection.
     */
    private boolean isOriginal;
    /**
     * Selection count shared with the preview and album screens and settable from outside through
     * setSelectListSize. It is kept apart from selectedList.size(), and both are checked against
     * the limit of nine.
     */
    int selectedSize;


    public ToolsPagerView(Context context) {
        super(context);
    }

    /**
     * Only this constructor loads views and media; the single-argument one leaves gal and the text
     * views null.
     */
    public ToolsPagerView(final Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        // Target pixel height of the strip, later used to scale the first image's width in
        // handle().
        galheight = getResources().getDimension(R.dimen.gallery_img_item_height);
        LayoutInflater.from(context).inflate(R.layout.view_tools_viewpager,ToolsPagerView.this,true);
        gal = (TransGallery) findViewById(R.id.viewpager);
        gallery = (TextView)findViewById(R.id.gallery);
        original = (TextView)findViewById(R.id.original);
        send = (TextView)findViewById(R.id.send);
        layout_2 = (LinearLayout)findViewById(R.id.layout);
        // All three buttons share one listener, which branches on the view id.
        gallery.setOnClickListener(mAntiFastClickListener);
        original.setOnClickListener(mAntiFastClickListener);
        send.setOnClickListener(mAntiFastClickListener);

        // Load the media off the main thread, then build the gallery in handle()
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mediaModels already exists here because field initializers run before the
                // constructor body. Its items are expected in time order, as the method name says.
                MediaImage image = new MediaImage(context);
                mediaModels.addAll(image.getAllMediaImageByTime());
                // Hands control to mWeakHandler instead of touching views from this worker thread.
                mWeakHandler.sendEmptyMessage(1);
            }
        }).start();
    }
    /**
     * Builds the adapter once the media is loaded and derives a negative left margin for the strip
     * from the first image's aspect ratio. If the list is empty or the first image has no size,
     * the layout params are left as they are.
     */
    private void handle() {
        if(mediaModels.size()>0){
            MediaModel model = mediaModels.get(0);
            if(model.getWidth()>0&&model.getHeight()>0){
                // Example: a 6000x1000 image with galheight 200 gives scale 5 and items 1200. On a
                // 1080 px window, overs is 864, so width2 becomes 960 and margins is 120, and the
                // strip is shifted 120 px left.
                float scale = model.getHeight()/galheight;
                int width = Util.getWindowWidth(mContext);
                float items = model.getWidth()/scale;
                double overs = width*0.8;
                int width2 = (int)items;
                // Images scaled wider than 80% of the window are cut to 80% of their scaled width.
                // A 4000x3000 image at galheight 200 gives 266, which stays as it is and yields a
                // margin of 814.
                if(width2>overs){
                    width2 = (int) (width2*0.8);
                }
                int margins = 0;
                if(width>width2){
                    margins = width-width2;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)galheight);
                params.setMargins(-margins,0,0,0);
                gal.setLayoutParams(params);
            }

        }
        mViewAdapter = new ViewPagerAdapter(mContext,mediaModels);
        gal.setAdapter(mViewAdapter);

        // Toggles item p. While nine are already counted, checking a new item is refused with a
        // toast, but unchecking is still allowed. Unchecking removes the first selected entry with
        // a matching id.
        mViewAdapter.setOnPagerItemListener(new ViewPagerAdapter.OnPagerItemListener(){

            @Override
            public void onItemListener(int p) {
                int selected_size = selectedSize;
                if(selected_size >= 9 && !mediaModels.get(p).isChecked()){
                    mediaModels.get(p).setChecked(false);
                    mViewAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(mContext,"最多可选择9张相片");
                    return;
                }
                if (selectedList.size() >= 9 && !mediaModels.get(p).isChecked()) {
                    mediaModels.get(p).setChecked(false);
                    mViewAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(mContext,"最多可选择9张相片");
                    return;
                }
                mediaModels.get(p).setChecked(!mediaModels.get(p).isChecked());
                // At this point the flag has already been flipped, so false means the user just
                // unchecked the item.
                if(!mediaModels.get(p).isChecked()){
                    for (int i = 0; i < selectedList.size(); i++) {
                        if(mediaModels.get(p).getId() == selectedList.get(i).getId()){
                            selectedList.remove(i);
                            selectedSize --;
                            break;
                        }
                    }
                }else{
                    selectedSize ++ ;
                    selectedList.add(mediaModels.get(p));
                }
                // With an empty selection the plain label and hint color are set, but the next
                // line still appends "(0)".
                if(selectedList.size()>0){
                    send.setTextColor(getResources().getColor(R.color.tools_pager_text_color));
                }else{
                    send.setText(text);
                    send.setTextColor(getResources().getColor(R.color.feed_hint_color));
                }
                mViewAdapter.notifyDataSetChanged();
                send.setText(text+"("+selectedList.size()+")");
                // Refreshes the original label: with zero items it shows the plain label,
                // otherwise it shows the size only if the toggle is on.
                setOriginalText(selectedList.size());

            }

        });
    }


    public boolean isOriginal() {
        return isOriginal;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Opens the full-screen preview at the tapped position, passing the whole media list, the
        // current selection and the count. The result comes back to the host activity's
        // onActivityResult with request code 12544.
        gal.setOnItemClickListener(new TransGallery.IOnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, PreviewImageActivity.class);
                intent.putExtra("text",text);
                intent.putExtra("list", mediaModels);
                intent.putExtra("selectedlist", selectedList);
                intent.putExtra("image_index", position);//position 这个值记录 全屏预览初始化时 page的位置
                intent.putExtra("selected_size",selectedSize);
                ((Activity) mContext).startActivityForResult(intent, 12544);
            }

        });


    }

    /**
     * Click handling goes through AntiFastClickListener, so only clicks it accepts reach
     * onValidClick.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {

            if(v.getId()==R.id.gallery){
                if (mediaModels.size()<=0)
                    return;

                // Opening the album is blocked once the count reaches nine. The album screen
                // receives the current selection and count and replies to the host activity with
                // request code 37120.
                if (selectedSize >= 9){
                    ToastUtil.showToast(mContext,"最多可选择9张相片");
                    return;
                }
                Intent intent = new Intent(mContext, BucketImageActivity.class);
                intent.setAction("action_multiple_pick");
                intent.putExtra("text",text);
                intent.putExtra("select_list", selectedList);
                intent.putExtra("size",mediaModels.size());
                intent.putExtra("selected_size",selectedSize);
                intent.putExtra("isturn",true);
                ((Activity) mContext).startActivityForResult(intent, 37120);
            }else if(v.getId()==R.id.original){
                // The flag is set true before setOriginalText so the size is shown. In the off
                // branch the label is reset with 0, so the size is hidden regardless of the flag's
                // order.
                if(!isOriginal){
                    Drawable drawable=getResources().getDrawable(R.drawable.icon_checked_white_stroke);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    original.setCompoundDrawables(drawable, null, null, null);
                    isOriginal = true;
                    setOriginalText(getSelectedMedia().size());
                }else{
                    Drawable drawable=getResources().getDrawable(R.drawable.icon_unchecked_ring_grey);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    original.setCompoundDrawables(drawable, null, null, null);
                    setOriginalText(0);
                    isOriginal = false;
                }

            }

            if(v.getId()==R.id.send){
                if (mediaModels.size()<=0)
                    return;
                if (selectedSize > 9){
                    ToastUtil.showToast(mContext,"最多可选择9张相片");
                    return;
                }
                if (selectedList.size() > 9){
                    ToastUtil.showToast(mContext,"最多可选择9张相片");
                    return;
                }
                // With nothing selected the tap does nothing. Because getSelectedMedia() returns
                // the live list that resetSelected() clears, toSend() must read or copy the
                // selection before it returns.
                if(selectedList.size()>0){
                    toolsPagerClickListener.toSend();
                    resetSelected();
                }
            }
        }
    };


    /**
     * Shows the given text after the label inside full-width parentheses, with no size formatting.
     */
    public void setOriginalText(String size){
        original.setText(getResources().getString(R.string.origin_image)+"（"+size+"）");
    }
    private float galheight;

    /**
     * Handles message 1 posted by the loading thread and calls handle() on the view it references.
     * Other message codes are ignored.
     */
    private WeakHandler<ToolsPagerView> mWeakHandler = new WeakHandler<ToolsPagerView>(this) {
        @Override
        protected void handleMessageWithRef(Message msg, @NonNull ToolsPagerView ref) {
            if (msg.what == 1) {
                ref.handle();
            }
        }
    };
    /**
     * The size shown is the formatted byte total of the checked items in selectedList, not the
     * count passed in; the count only decides whether anything is appended.
     */
    public void setOriginalText(int size){
        if(size<=0){
            original.setText(getResources().getString(R.string.origin_image));
            return;
        }
        if(isOriginal){
            original.setText(getResources().getString(R.string.origin_image)+"（"+getSelectedSize(selectedList)+"）");
        }else{
            original.setText(getResources().getString(R.string.origin_image));
        }
    }


    /**
     * resetSelected() may set selectedSize back to 0 right after this, when text equals the
     * literal it compares against.
     */
    public void setSelectListSize(int size) {
        selectedSize = size;
        resetSelected();
    }
    /**
     * Shows a permission dialog whose button opens the system application settings screen.
     */
    public static void showSettingDialog(final MFragmentActivity activity) {
        DialogUtil.showDialog(activity,
                activity.getResources().getString(R.string.permission_apply),
                activity.getResources().getString(R.string.camera_permission_hint),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                        activity.startActivity(intent);
                    }
                }, true);
    }
    /**
     * Launches capture only if both camera and storage permissions are already granted; it never
     * requests them and shows a toast otherwise. The output file is given as a URI from
     * FileUtils.getShareFileUri.
     */
    public static void finishPersimission(MFragmentActivity activity, File path, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getShareFileUri(path));
            activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } else {
            UtlsTools.showShortToast(activity, "拍照功能未授权");
        }
    }
    public static final int PREMISSION_REQUEST_CODE = 16;


    /**
     * From Android M on, capture starts only when both permissions are held; otherwise they are
     * requested, and the answer arrives in the activity's onRequestPermissionsResult with
     * PREMISSION_REQUEST_CODE. On older versions a plain file URI is passed as the capture output.
     */
    public static void checkPersimission(MFragmentActivity activity, File path, int requestCode) {
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getShareFileUri(path));
                activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{
                                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PREMISSION_REQUEST_CODE);
            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(path));
            activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        }
    }
    /**
     * Permissions are requested through the fragment's host activity, so the permission result
     * goes to that activity rather than to the fragment.
     */
    public static void checkPersimission(Fragment fragment, File path, int resId, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                takePhoto(fragment, path, resId, requestCode);
            } else {
                ActivityCompat.requestPermissions(fragment.getActivity(),
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PREMISSION_REQUEST_CODE);
            }
        } else {
            takePhoto(fragment, path, resId, requestCode);
        }
    }
    public static void checkPersimission(Activity activity, File path, int resId, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                takePhoto(activity, path, resId, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PREMISSION_REQUEST_CODE);
            }
        } else {
            takePhoto(activity, path, resId, requestCode);
        }
    }
    /**
     * Started from the fragment, so the capture result comes back to the fragment's
     * onActivityResult with requestCode.
     */
    public static void takePhoto(Fragment fragment, File path, int resId, int requestCode) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getShareFileUri(path));
        fragment.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    public static void takePhoto(Activity activity, File path, int resId, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getShareFileUri(path));
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }
    /**
     * Changes both the stored base label and the visible text; setSendText(String) below changes
     * only the visible text, so later count updates go back to the old base.
     */
    public void setSendText(int resId){
        text = getResources().getString(resId);
        send.setText(resId);
    }
    public void setSendText(String txt){
        send.setText(txt);
    }
    /**
     * Every loaded image, whose checked flags drive the adapter's display; filled once by the
     * loading thread and replaced by setMediaModels.
     */
    private ArrayList<MediaModel> mediaModels = new ArrayList<>();
    /**
     * Items chosen in this view, in the order they were chosen; getSelectedMedia hands out this
     * same list object.
     */
    private ArrayList<MediaModel> selectedList = new ArrayList<>();


    /**
     * Clears every checked flag and the selection, turns the original toggle off and restores the
     * plain send label and unchecked icon. selectedSize is cleared only when text equals the
     * literal checked below.
     */
    private void resetSelected() {
        for (int i = 0; i < mediaModels.size(); i++) {
            mediaModels.get(i).setChecked(false);
            if(mViewAdapter!=null){
                mViewAdapter.notifyDataSetChanged();
            }
        }
        selectedList.clear();
        isOriginal = false;
        setOriginalText(0);
        if("发送".equals(text)){
            selectedSize = 0;
        }
        setSendText(text);
        Drawable drawable=getResources().getDrawable(R.drawable.icon_unchecked_ring_grey);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        original.setCompoundDrawables(drawable, null, null, null);

    }

    /**
     * Sums getSize() of the checked entries only and formats the total with
     * FileUtil.formatFileSize. An empty list gives the formatted value of 0.
     */
    public String getSelectedSize(List<MediaModel> selectedList) {
        long s = 0;
        for (MediaModel model : selectedList) {
            if (model.isChecked()) {
                s += model.getSize();
            }
        }
        return FileUtil.formatFileSize(s);
    }

    public List<MediaModel> getSelectedMedia(){
        return selectedList;
    }

    /**
     * Copies into the existing list, so references from getSelectedMedia stay valid. Checked flags
     * in mediaModels are not touched; updateMediaModels() applies them.
     */
    public void setSelectedMedia(ArrayList<MediaModel> selectedList){
        this.selectedList.clear();
        this.selectedList.addAll(selectedList);
    }

    /**
     * Marks each loaded image checked if any selected entry has an equal URL (ids are not used
     * here), then refreshes the send label, its color and the original label. Calls
     * getUrl().equals, so selected entries need a non-null URL.
     */
    public void updateMediaModels() {
        for (int i = 0; i < mediaModels.size(); i++) {
            mediaModels.get(i).setChecked(false);
            for (int j = 0; j < selectedList.size(); j++) {
                if(selectedList.get(j).getUrl().equals(mediaModels.get(i).getUrl())){
                    mediaModels.get(i).setChecked(true);
                }
            }
        }
        if(mViewAdapter!=null){
            mViewAdapter.notifyDataSetChanged();
        }

        this.send.setText(text + "（" + getSelectedMedia().size() + "）");
        setOriginalText(selectedList.size());
        if(selectedList.size()>0){
            send.setTextColor(getResources().getColor(R.color.tools_pager_text_color));
        }else{
            send.setText(text);
            send.setTextColor(getResources().getColor(R.color.feed_hint_color));
        }
    }
    /**
     * Needs handle() to have run first, since mViewAdapter is used without a null check. Unlike
     * updateMediaModels it neither recolors the send button nor re-marks checked items.
     */
    public void setMediaModels(ArrayList<MediaModel> dataModels){
        mediaModels.clear();
        this.mediaModels.addAll(dataModels);
        mViewAdapter.notifyDataSetChanged();
        send.setText(text + "（" + getSelectedMedia().size() + "）");
        setOriginalText(selectedList.size());

    }

}
