package com.galnovex.cysatec.base.esn.attachment.adapter;

import android.view.View;

/**
 * Called when the delete control of an attachment row is tapped.
 */
public interface OnAttachmentDeleteListener {

    /**
     * @param index    which attachment list the row belongs to (the index given to the adapter)
     * @param position row position inside that list
     * @param target   the tapped delete control
     */
    void onAttachmentDelete(int index, int position, View target);
}
