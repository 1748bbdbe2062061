/*
 * Shows a chat attachment card, an icon with name and size lines, representing either a file or a
 * shared group. setData switches to file mode and fills the card from a MsgFile, picking the icon
 * by extension number; setShare switches to group mode and loads the group logo through
 * ImageLoader. One AntiFastClickListener on the card reads the current mode. In file mode it opens
 * the file path with an ACTION_VIEW intent; in group mode it dispatches VIEW_GROUP through
 * DispatchManager and starts the intent it gets back. Child views are found in the one-argument
 * constructor or in onFinishInflate, and setData or setShare must come after that.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.dispatch.DispatchAction;
import com.galnovex.cysatec.base.esn.dispatch.DispatchManager;
import com.galnovex.cysatec.base.esn.dispatch.IJumpCallBack;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.vo.Group;
import com.galnovex.cysatec.base.esn.vo.MsgFile;

public class ChatContentFileView extends LinearLayout {

    private ImageView file_img;
    private TextView file_name;
    private TextView file_size;
    private LinearLayout chat_content_file;
    private MsgFile item;
    private int type;
    /**
     * TYPE_FILE and TYPE_GROUP are the values type takes; type starts at 0, so the card is in file
     * mode until a setter is called.
     */
    private int TYPE_FILE = 0;
    private int TYPE_GROUP = 2;
    private Group group;
    private int fid;
    private Context context;

    /**
     * Stays 0 for views built in code; setTextColor runs only from onFinishInflate, so those views
     * keep the layout's text colors.
     */
    private int textColor;

    public ChatContentFileView(Context context) {
        super(context);
        this.context = context;
        // Without attrs onFinishInflate is not called, so the layout is inflated and looked up here.
        LayoutInflater.from(context).inflate(R.layout.ckp_chat_content_file, this, true);
        inintView(context);

    }

    /**
     * A missing textcolor attribute falls back to opaque black, 0xFF000000.
     */
    public ChatContentFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.ckp_chat_content_file, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatContentFileView);
        textColor = typedArray.getColor(R.styleable.ChatContentFileView_textcolor, 0xFF000000);
        typedArray.recycle();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inintView(context);
        setTextColor();
    }

    /**
     * Opaque black counts as "not set", so an explicit black in XML also leaves the layout's own
     * text colors in place.
     */
    private void setTextColor() {
        if (textColor != 0xFF000000) {
            file_name.setTextColor(textColor);
            file_size.setTextColor(textColor);
        }
    }

    /**
     * Called once per instance, from whichever creation path applies; it wires the card container,
     * not the whole view, to the click listener.
     */
    private void inintView(Context context) {
        file_img = (ImageView) findViewById(R.id.file_img);
        file_name = (TextView) findViewById(R.id.file_name);
        file_size = (TextView) findViewById(R.id.file_size);
        chat_content_file = (LinearLayout) findViewById(R.id.chat_content_file);

        chat_content_file.setOnClickListener(mAntiFastClickListener);

    }

    /**
     * This field initializer runs right after the super constructor and before the constructor
     * body, so the listener already exists when inintView attaches it.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.chat_content_file) {
                // If setData has never received a non-null item, item is null here; the resulting
                // exception lands in the catch block, which shows the failure toast.
                if (type == TYPE_FILE) {
                    try {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Any path starting with "http", "https" included, opens as a URI through
                        // the plain VIEW intent; any other path goes to FileUtil.openFile, whose
                        // intent replaces the one built above.
                        if (item.getFilepath().startsWith("http")) {
                            intent.setData(Uri.parse(item.getFilepath()));
                        } else {
                            intent = FileUtil.openFile(item.getFilepath());
                        }
                        // If no app can handle the intent, startActivity throws
                        // ActivityNotFoundException, which the catch block turns into the failure
                        // toast.
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showToast(context, "文件打开失败");
                        e.printStackTrace();
                    }
                } else if (type == TYPE_GROUP && group != null) {
                    Bundle bundle = new Bundle();
                    // setShare may store a null group and still switch to group mode; such a tap
                    // does nothing.
                    bundle.putString("gid", group.getGid());
                    bundle.putInt("fid", fid);
                    // The callback starts whatever intent the dispatcher supplies, using this
                    // view's stored context.
                    DispatchManager.getInstance().dispatchEvent(DispatchAction.VIEW_GROUP, context, bundle, new IJumpCallBack() {
                        @Override
                        public void onJump(Intent intent) {
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
    };


    /**
     * The fid is kept only for the VIEW_GROUP bundle; with a null group the logo and texts are
     * left as they were.
     */
    public void setShare(Group group, int fid) {
        this.fid = fid;
        this.type = TYPE_GROUP;
        this.group = group;
        if (group != null) {
            DisplayImageOptions options = ImageLoaderUtil.getStretchedDisplayImageOptions(R.drawable.icon_default_image);
            ImageLoader.getInstance().displayImage(group.getGroup_logo(), file_img, options);
            file_name.setText(group.getGroup_name());
            file_size.setText(group.getDescription());
        }
    }

    /**
     * Type switches to file even for a null item, yet the field keeps the previous item, so the
     * card still shows and opens the earlier file.
     */
    public void setData(MsgFile item) {
        this.type = TYPE_FILE;
        if (item != null) {
            this.item = item;
            // Extension number 7 and any value outside 0 to 8 both fall back to attachment_other.
            switch (item.getExt_num()) {
                case 0:
                    file_img.setImageResource(R.drawable.attachment_doc);
                    break;
                case 1:
                    file_img.setImageResource(R.drawable.attachment_ppt);
                    break;
                case 2:
                    file_img.setImageResource(R.drawable.attachment_xlsx);
                    break;
                case 3:
                    file_img.setImageResource(R.drawable.attachment_txt);
                    break;
                case 4:
                    file_img.setImageResource(R.drawable.attachment_pdf);
                    break;
                case 5:
                    file_img.setImageResource(R.drawable.attachment_rar);
                    break;
                case 6:
                    file_img.setImageResource(R.drawable.attachment_video2);
                    break;
                case 7:
                    file_img.setImageResource(R.drawable.attachment_other);
                    break;
                case 8:
                    file_img.setImageResource(R.drawable.attachment_audio);
                    break;
                default:
                    file_img.setImageResource(R.drawable.attachment_other);
                    break;
            }

            // For example, name "report" with ext "pdf" shows "report.pdf"; a null or empty ext
            // shows just "report".
            if (!TextUtils.isEmpty(item.getExt())) {
                file_name.setText(item.getName() + "." + item.getExt());
            } else {
                file_name.setText(item.getName());
            }
            file_size.setText(item.getSize());
        }
    }

}
