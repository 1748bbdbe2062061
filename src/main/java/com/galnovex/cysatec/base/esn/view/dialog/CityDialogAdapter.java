/*
 * Shows a bottom-anchored picker with two wheels, province and city, filled from a JSON asset
 * named "province". The constructor parses the asset into an array of province names and a map
 * from each name to its cities. getContentView builds the wheels, so it must run (through
 * createDialog or showDialog) before any getter or setCurrentProvince. Turning the province wheel
 * calls onChanged, which rebuilds the city wheel from the map and resets it to the first city. OK
 * and Cancel both go to the one caller-supplied click listener.
 */
package com.galnovex.cysatec.base.esn.view.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.util.AssetsUtils;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.Province;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.meldetro.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class CityDialogAdapter extends DialogAdapter implements OnWheelChangedListener {

	/**
	 * Null until getContentView inflates the layout.
	 */
	private WheelView mWheelProvince;
	private WheelView mWheelCity;

	private OnClickListener mOnClickListener;

	/**
	 * Keyed by province name; each value holds that province's city names in asset order.
	 */
	private Map<String, List<String>> mCities;
	private String[] mProvinces;
	private Context context;

	public CityDialogAdapter(Context context, final OnClickListener onClickListener) {
		super(context);

		// Each array index matches the province's position on the wheel, because the wheel adapter
		// is built from this same array; getCurrentProvince relies on that.
		List<Province> provinceList = GsonUtils.toObject(AssetsUtils.getAssetContent(context, "province"),
				new TypeToken<List<Province>>() {
				}.getType());
		mProvinces = new String[provinceList.size()];
		mCities = new HashMap<String, List<String>>();
		for (int i = 0; i < provinceList.size(); i++) {
			mProvinces[i] = provinceList.get(i).getProvince();
			mCities.put(mProvinces[i], provinceList.get(i).getCities());
		}

		this.mOnClickListener = onClickListener;
		this.context = context;
	}

	/**
	 * The wheel position is used directly as an array index into mProvinces.
	 */
	public String getCurrentProvince() {
		return mProvinces[mWheelProvince.getCurrentItem()];
	}

	/**
	 * Finds the current province's cities, then takes the entry at the city wheel's position;
	 * returns null when the province has no map entry.
	 */
	public String getCurrentCity() {
		List<String> citys = mCities.get(getCurrentProvince());
		if (citys != null && citys.size() >= mWheelCity.getCurrentItem()) {
			return citys.get(mWheelCity.getCurrentItem());
		}
		return null;
	}

	/**
	 * The item is an index into the province array, for example from getProvinceIndex; it works
	 * only after getContentView has set the wheel.
	 */
	public void setCurrentProvince(int item) {
		mWheelProvince.setCurrentItem(item);
	}

	/**
	 * Linear scan using equals; returns the first matching index, or -1 when no name matches.
	 */
	public int getProvinceIndex(String province) {
		for (int i = 0; i < mProvinces.length; i++) {
			if (mProvinces[i].equals(province)) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getDialogTheme() {
		return R.style.action_sheet;
	}

	@Override
	public View getContentView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.ckp_dialog_user_city, null);
		// Both buttons share one listener, so the caller tells tv_city_cancel and tv_city_ok apart
		// by view id.
		view.findViewById(R.id.tv_city_cancel).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.tv_city_ok).setOnClickListener(mOnClickListener);

		mWheelProvince = (WheelView) view.findViewById(R.id.province);
		mWheelCity = (WheelView) view.findViewById(R.id.city);

		mWheelProvince.setVisibleItems(4);
		// The province adapter must be set before updateDays, which reads this wheel's current
		// item to choose the city list.
		mWheelProvince.setViewAdapter(new RegionAdapter(context, mProvinces, -1));
		mWheelProvince.addChangingListener(this);

		// Fills the city wheel for the first province before the view is returned.
		updateDays();

		mWheelCity.setVisibleItems(4);
		mWheelCity.setCurrentItem(0);
		// 设置布局阴影
		mWheelCity.setDrawShadow(false);
		mWheelProvince.setDrawShadow(false);
		return view;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateDays();
	}

	/**
	 * Builds a new city adapter from the current province's list and resets the selection to 0, so
	 * an index from a longer list is not kept. Example: province position 2 gives
	 * mCities.get(mProvinces[2]) turned into a String array. Every province must have a city list
	 * in the map.
	 */
	private void updateDays() {
		mWheelCity.setViewAdapter(new RegionAdapter(context, mCities.get(mProvinces[mWheelProvince.getCurrentItem()])
				.toArray(new String[0]), -1));
		mWheelCity.setCurrentItem(0);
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

	/**
	 * Wheel adapter over a string array, drawn in 17-size sans-serif text with color_26. Every row
	 * gets the same colour.
	 */
	class RegionAdapter extends ArrayWheelAdapter<String> {
		int currentValue;
		int currentItem;

		public RegionAdapter(Context context, String[] area, int currentValue) {
			super(context, area);

			this.currentValue = currentValue;
			setTextSize(17);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTextColor(context.getResources().getColor(R.color.color_26));
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the last index whose row view was requested.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
