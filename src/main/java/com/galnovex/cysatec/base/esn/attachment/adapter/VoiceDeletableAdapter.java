/*
 * Binds voice attachments to deletable rows. Each row's VoicePlayView gets the background id, the
 * path and the duration, plus a visible delete view wired to this adapter's own click listener.
 */
package com.galnovex.cysatec.base.esn.attachment.adapter;

import android.content.Context;
import android.view.View;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.view.VoicePlayView;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

public class VoiceDeletableAdapter extends AttachmentDeletableAdapter {
    /**
     * The background resource id given to every bound row; it stays 0 unless set through the
     * three-argument constructor or setVoiceBg.
     */
    public int mBgId;

    public VoiceDeletableAdapter(Context context, int mode) {
        super(context, R.layout.ckp_attachment_voice_deletable_item, mode);
    }

    public VoiceDeletableAdapter(Context context, int mode, int bgId) {
        super(context, R.layout.ckp_attachment_voice_deletable_item, mode);
        mBgId = bgId;

    }

    @Override
    public void convert(ViewHolder holder, MemailFile item, int position) {
        VoicePlayView voicePlayView = (VoicePlayView) holder.getView(R.id.attachment_voice);
        voicePlayView.setVoiceBg(mBgId);
        long time = item.getFvExtData().getTimeLong();
        voicePlayView.setUrl(item.getFilepath(), time);
        voicePlayView.getDeleteView().setVisibility(View.VISIBLE);
        // Tags the delete view with its row position, because every row shares one listener, which
        // is this adapter.
        voicePlayView.getDeleteView().setTag(position);
        voicePlayView.getDeleteView().setOnClickListener(this);
    }

    public void setVoiceBg(int bgId) {
        mBgId = bgId;
    }
}
