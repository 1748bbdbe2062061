/*
 * Shows a bottom-anchored list of CommDialogModel rows plus a cancel button, with each row showing
 * the model's value. setData fills the shared CommonAdapter. This works before or after the view
 * is built, because the ListView is bound to that same adapter instance. Row taps and the cancel
 * tap are passed to an optional CommDialogListener, and are ignored when none is set. Nothing here
 * dismisses the dialog.
 */
package com.galnovex.cysatec.base.esn.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovex.cysatec.base.esn.CommonAdapter;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.view.dialog.model.CommDialogModel;

import java.util.List;

public class CommDialogAdapter extends DialogAdapter implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener {
	private CommDialogListener commDialogListener;

	/**
	 * Created during field initialisation, which runs after super(context), so getContext()
	 * already returns the constructor's context.
	 */
	private CommonAdapter<CommDialogModel> adapter = new CommonAdapter<CommDialogModel>(getContext(),
			R.layout.ckp_dialog_common_items) {

		@Override
		public void convert(ViewHolder helper, CommDialogModel item, int position) {
			helper.setText(R.id.tv_dialog_common_txt, item.getValue());
		}
	};

	public CommDialogAdapter(Context context) {
		super(context);
	}

	public void setCommDialogListener(CommDialogListener commDialogListener) {
		this.commDialogListener = commDialogListener;
	}

	@Override
	public int getDialogTheme() {
		return R.style.action_sheet;
	}

	@Override
	public View getContentView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.ckp_dialog_common, null);
		ListView lv_ckp_dialog_common = (ListView) view.findViewById(R.id.lv_ckp_dialog_common);
		// This object handles both row taps and the cancel click, and forwards each to
		// commDialogListener.
		lv_ckp_dialog_common.setOnItemClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		lv_ckp_dialog_common.setAdapter(adapter);
		return view;
	}

	public void setData(List<CommDialogModel> data) {
		adapter.setData(data);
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
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	public void onClick(View view) {
		// Only the cancel view is handled; clicks from any other view id do nothing.
		if (view.getId() == R.id.tv_cancel) {
			if (commDialogListener != null) {
				commDialogListener.onCancel();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (commDialogListener != null) {
			// Picks the item by the row id cast to int, not by the position argument.
			commDialogListener.onItemClick(adapter.getItem((int) id));
		}
	}

	/**
	 * Callback set by the caller: onItemClick gets the tapped model and onCancel gets the cancel
	 * tap.
	 */
	public interface CommDialogListener {
		void onItemClick(CommDialogModel item);

		void onCancel();
	}
}
