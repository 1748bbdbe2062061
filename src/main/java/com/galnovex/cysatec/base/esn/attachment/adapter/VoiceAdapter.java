/*
 * Binds MemailFile voice attachments to rows that hold a VoicePlayView, giving each row the file
 * path and a duration taken from the item's extension data. Play events from every row go to one
 * adapter-wide PlayStatusCallback, and user selection also carries the row position. playVoice
 * starts playback inside a row view that its caller supplies.
 */
package com.galnovex.cysatec.base.esn.attachment.adapter;

import android.content.Context;
import android.view.View;

import com.galnovex.cysatec.base.esn.CommonAdapter;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.view.VoicePlayView;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

public class VoiceAdapter extends CommonAdapter<MemailFile> {

    /**
     * The default of true makes isEnabled report every row as disabled; set it to false to make
     * rows selectable.
     */
    private boolean showVoicePlayView = true;

    private PlayStatusCallback mPlayStatusCallback;

    public VoiceAdapter(Context context, boolean child) {
        super(context, child ? R.layout.ckp_child_attachment_voice_item : R.layout.ckp_attachment_voice_item);
    }

    public VoiceAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setShowVoicePlayView(boolean showVoicePlayView) {
        this.showVoicePlayView = showVoicePlayView;
    }

    @Override
    public boolean isEnabled(int position) {
        return !showVoicePlayView;
    }

    @Override
    public void convert(ViewHolder holder, MemailFile item, final int position) {
        VoicePlayView voicePlayView = (VoicePlayView) holder.getView(R.id.attachment_voice);
        // Without extension data, the duration passed on is 0.
        long time = item.getFvExtData() != null ? item.getFvExtData().getTimeLong() : 0;
        voicePlayView.setUrl(item.getFilepath(), time);
        // Each bind installs a new callback that captures this position. The field is read when an
        // event fires, so a callback set after binding still receives events.
        voicePlayView.setPlayCallback(new VoicePlayView.PlayCallback() {

            @Override
            public void onStart(String fileUrl) {
                if (mPlayStatusCallback != null) {
                    mPlayStatusCallback.onStart(fileUrl);
                }
            }

            @Override
            public void onEnd(String fileUrl) {
                if (mPlayStatusCallback != null) {
                    mPlayStatusCallback.onEnd(fileUrl);
                }
            }

            @Override
            public void onUserSelect(String fileUrl) {
                if (mPlayStatusCallback != null) {
                    mPlayStatusCallback.onUserSelect(position, fileUrl);
                }
            }
        });
        voicePlayView.refreshIndicator();
    }

    /**
     * Returns quietly when view is null or has no attachment_voice child.
     */
    public void playVoice(View view, String url) {
        if (view == null) {
            return;
        }
        VoicePlayView voicePlayView = view.findViewById(R.id.attachment_voice);
        if (voicePlayView == null) return;
        voicePlayView.playVoice(url);
    }

    public void setPlayStatusCallback(PlayStatusCallback callback) {
        mPlayStatusCallback = callback;
    }

    /**
     * Adds onUserSelect with the row position to the inherited start and end callbacks.
     */
    public interface PlayStatusCallback extends VoicePlayView.VoiceControl.PlayStatusCallback {
        void onUserSelect(int position, String fileUrl);
    }
}
