/*
 * Shows three side-by-side wheels for province, city and district, filled from a ProvinceEntry
 * tree that is either parsed from JSON or passed in. setUpData fills the province wheel and can
 * pick a default through a Builder. It then calls updateCities, which fills the city wheel from
 * the selected province and calls updateDistrict, which fills the district wheel from the selected
 * city. Scrolling a wheel resets and refills only the wheels to its right, and curProvince,
 * curCity and curDistrict track the selection handed to OnAfterScrolledListener. setUpData must
 * run before any wheel is scrolled, since onChanged reads provinceEntry and curCity.
 */
package com.galnovex.view.wheelview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.galnovex.model.cityinfo.BaseCityInfo;
import com.galnovex.model.cityinfo.City;
import com.galnovex.model.cityinfo.District;
import com.galnovex.model.cityinfo.Province;
import com.galnovex.model.cityinfo.ProvinceEntry;

import java.util.List;

import javax.xml.transform.TransformerException;

/**
 * 省市区三级滚动布局
 * <code>
 *     使用方法：<br>
 *           在XML视图中引入该类，<br>
 *           使用如下方法设置默认选中的省、市、县/区。<br>
 *           mCityWheelGroup.setUpData(jsonData, new CityWheelGroup.Builder()<br>
 *              .setDefaultProvince("广东省")<br>
 *              .setDefaultCity("广州市")                //不设置该值，默认选中第一条数据
 *              .setDefaultDistrict("越秀区"));          //设置的县/区需属于设置的市
 * </code>
 * <br>------------<br>
 * 增加：<br>
 * 按Key选择省市县的方法。未设置默认省份名称时，可以按下列方式使用：<br>
 *     mCityWheelGroup.setUpData(jsonData, new CityWheelGroup.Builder()<br>
 *              .setDefaultProvinceKey(provinceKey));<br>
 */
public class CityWheelGroup extends LinearLayout implements CKWheelView
		.ICKWheelChangedListener {
	/**
	 * Kept so setUpData, updateCities and updateDistrict can build their text adapters.
	 */
	private Context context;

	private CKWheelView mViewProvince;
	private CKWheelView mViewCity;
	private CKWheelView mViewDistrict;

	public static final int DEFAULT_SELECT_ITEM = 0;
	public static final int DEFAULT_LAYOUT_WEIGHT = 1;
	public static final int VISIBLE_ITEM = 5;

	private ProvinceEntry provinceEntry;

	private OnAfterScrolledListener onAfterScrolledListener;

	public CityWheelGroup(Context context) {
		super(context);
		initData(context);
	}

	public CityWheelGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CityWheelGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initData(context);
	}

	public void initData(Context context) {
		this.context = context;

		this.setOrientation(LinearLayout.HORIZONTAL);

		// One params object is shared by all three wheels, and each has weight 1, so leftover
		// width is split equally among them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, DEFAULT_LAYOUT_WEIGHT);

		mViewProvince = new CKWheelView(context);
		mViewProvince.setLayoutParams(params);

		mViewCity = new CKWheelView(context);
		mViewCity.setLayoutParams(params);

		mViewDistrict = new CKWheelView(context);
		mViewDistrict.setLayoutParams(params);

		this.addView(mViewProvince);
		this.addView(mViewCity);
		this.addView(mViewDistrict);

		// This view listens to all three wheels, and onChanged tells them apart by reference.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
	}

	@Override
	public void onChanged(CKWheelView wheel, int oldValue, int newValue) {
		// City and district go back to index 0 before updateCities reads their indexes. For
		// example, if city index 7 were kept and the new province had only 3 cities, get(7) would
		// be out of range.
		if (wheel == mViewProvince) {
			mViewCity.setCurrentItem(0);
			mViewDistrict.setCurrentItem(0);
			updateCities(null);
		} else if (wheel == mViewCity) {
			// Reset for the same reason as above: the new city's district list may be shorter than
			// the old one.
			mViewDistrict.setCurrentItem(0);
			updateDistrict(null);
		} else if (wheel == mViewDistrict) {
			// newValue indexes the current city's district list directly, and curProvince and
			// curCity come from the last updateCities/updateDistrict run.
			curDistrict = curCity.getSub().get(newValue);
			if (onAfterScrolledListener != null) {
				onAfterScrolledListener.afterScrolled(curProvince.getValue(), curCity.getValue(), curDistrict.getValue());
			}
		}
	}

	/**
	 * 默认地域选择的省、市、区
	 */
	public static class Builder {
		private String defaultProvince;
		private String defaultCity;
		private String defaultDistrict;

		/**
		 * Keys stay 0 when never set, so key matching then looks for an item whose key is 0.
		 */
		private int defaultProvinceKey;
		private int defaultCityKey;
		private int defaultDistrictKey;
		/**
		 * 默认为true：未设置默认省份名称时根据Key选中，否则根据值选中
		 */
		private boolean userKey = true;

		public Builder setDefaultProvince(String defaultProvince) {
			this.defaultProvince = defaultProvince;
			return this;
		}

		public Builder setDefaultCity(String defaultCity) {
			this.defaultCity = defaultCity;
			return this;
		}

		public Builder setDefaultDistrict(String defaultDistrict) {
			this.defaultDistrict = defaultDistrict;
			return this;
		}

		public Builder setDefaultProvinceKey(int defaultProvinceKey) {
			this.defaultProvinceKey = defaultProvinceKey;
			return this;
		}

		public Builder setDefaultCityKey(int defaultCityKey) {
			this.defaultCityKey = defaultCityKey;
			return this;
		}

		public Builder setDefaultDistrictKey(int defaultDistrictKey) {
			this.defaultDistrictKey = defaultDistrictKey;
			return this;
		}

		public boolean isUserKey() {
			// For example, setDefaultProvince("广东省") makes this false, so all three levels match
			// by name even if keys were set. With no province name and userKey left true, all
			// three levels match by key.
			return TextUtils.isEmpty(defaultProvince) && userKey;
		}

		/**
		 * 是否根据Key选中城市
		 */
		public void setUserKey(boolean userKey) {
			this.userKey = userKey;
		}


		public String getDefaultProvince() {
			// Returning "" instead of null lets the accept callbacks call equals without a null
			// check.
			return defaultProvince == null ? "" : defaultProvince;
		}

		public String getDefaultCity() {
			return defaultCity == null ? "" : defaultCity;
		}

		public String getDefaultDistrict() {
			return defaultDistrict == null ? "" : defaultDistrict;
		}


		public int getDefaultProvinceKey() {
			return defaultProvinceKey;
		}

		public int getDefaultCityKey() {
			return defaultCityKey;
		}

		public int getDefaultDistrictKey() {
			return defaultDistrictKey;
		}

	}

	/**
	 * 根据提供的数据创建地域信息<br>
	 * 根据参数builder，选择默认的省，市
	 */
	public void setUpData(String json, Builder builder) throws TransformerException {
		Gson gson = new Gson();
		// When Gson yields null, for example for empty input, it is reported as a
		// TransformerException.
		ProvinceEntry entry = gson.fromJson(json, ProvinceEntry.class);
		if (entry == null) {
			throw new TransformerException("the error json format to parse ProvinceEntry");
		}
		setUpData(entry, builder);
	}

	public void setUpData(String json) throws TransformerException {
		// With no Builder, no default is searched for, and each wheel keeps the index it already
		// has.
		setUpData(json, null);
	}

	public void setUpData(ProvinceEntry entry, Builder builder) {
		setUpData(entry, builder, null);
	}

	public void setUpData(ProvinceEntry entry, Builder builder, OnAfterScrolledListener
			onAfterScrolledListener) {
		provinceEntry = entry;

		// Only a non-null listener replaces the stored one, so passing null keeps a listener set
		// earlier.
		if (onAfterScrolledListener != null) {
			setOnAfterScrolledListener(onAfterScrolledListener);
		}

		List<Province> provinceList = entry.getList();

		CKWheelTextAdapter<Province> provinceArrayWheelAdapter =
				new CKWheelTextAdapter<Province>(context, provinceList, new CKWheelTextAdapter
						.OnGetItemTextListener<Province>() {
					@Override
					public String onGetItemText(Province province) {
						return province.getValue();
					}
				});

		mViewProvince.setViewAdapter(provinceArrayWheelAdapter);

		// The province has to be selected before updateCities, which reads the province wheel's
		// current index.
		if (builder != null) {
			setCurrentItem(provinceList, mViewProvince, new DefaultSetterListener<Province>() {
				@Override
				public boolean accept(Province province) {
					if (builder.isUserKey()) {
						return builder.getDefaultProvinceKey() == province.getKey();
					} else {
						return builder.getDefaultProvince().equals(province.getValue());
					}
				}
			});
		}

		mViewProvince.setVisibleItems(VISIBLE_ITEM);
		mViewCity.setVisibleItems(VISIBLE_ITEM);
		mViewDistrict.setVisibleItems(VISIBLE_ITEM);

		// Cascades to city and district, passing the same Builder down so each level can pick its
		// own default.
		updateCities(builder);
	}

	/**
	 * 选择相应的对象
	 */
	public <T extends BaseCityInfo> void setCurrentItem(List<T> datas, CKWheelView view, DefaultSetterListener<T>
			setterListener) {
		// A null matcher selects the first item. Otherwise the first accepted item wins, null
		// items are skipped, and if nothing matches the wheel keeps its current index.
		if (setterListener == null) {
			view.setCurrentItem(0);
			return;
		}

		for (int i = 0; i < datas.size(); i++) {
			T t = datas.get(i);
			if (t == null) {
				continue;
			}

			if (setterListener.accept(t)) {
				view.setCurrentItem(i);
				break;
			}
		}
	}

	public interface DefaultSetterListener<T> {
		boolean accept(T t);
	}

	//下面是state存储代码

	private Province curProvince;
	private City curCity;
	private District curDistrict;

	private void updateCities(Builder builder) {
		int pCurrent = mViewProvince.getCurrentItem();

		List<Province> provinceList = provinceEntry.getList();

		// Relies on provinceEntry having been set by setUpData and on the wheel index being within
		// the list.
		curProvince = provinceList.get(pCurrent);
		List<City> cities = curProvince.getSub();

		CKWheelTextAdapter<City> cityTextAdapter = new CKWheelTextAdapter<City>(context, cities,
				new CKWheelTextAdapter.OnGetItemTextListener<City>() {
					@Override
					public String onGetItemText(City city) {
						return city.getValue();
					}
				});
		mViewCity.setViewAdapter(cityTextAdapter);

		if (builder != null) {
			setCurrentItem(cities, mViewCity, new DefaultSetterListener<City>() {
				@Override
				public boolean accept(City city) {
					if (builder.isUserKey()) {
						return builder.getDefaultCityKey() == city.getKey();
					} else {
						return builder.getDefaultCity().equals(city.getValue());
					}

				}
			});
		}

		// Called last so the district list is built from the city that was just selected.
		updateDistrict(builder);
	}

	private void updateDistrict(Builder builder) {
		int pCurrent = mViewCity.getCurrentItem();

		// Must run after curProvince is refreshed, since the city index refers to that province's
		// list.
		curCity = curProvince.getSub().get(pCurrent);

		List<District> districtList = curCity.getSub();
		CKWheelTextAdapter<District> districtTextWheelAdapter = new CKWheelTextAdapter<District>(context,
				districtList, new CKWheelTextAdapter.OnGetItemTextListener<District>() {
			@Override
			public String onGetItemText(District district) {
				return district.getValue();
			}
		});

		mViewDistrict.setViewAdapter(districtTextWheelAdapter);

		if (builder != null) {
			setCurrentItem(districtList, mViewDistrict, new DefaultSetterListener<District>() {
				@Override
				public boolean accept(District district) {
					if (builder.isUserKey()) {
						return builder.getDefaultDistrictKey() == district.getKey();
					} else {
						return builder.getDefaultDistrict().equals(district.getValue());
					}

				}
			});

			//设置完区域后可能会更换区域，重新获取
		}

		// Read after the default selection so curDistrict matches the wheel. As a result the
		// listener fires on every rebuild, including the one inside setUpData, not only after a
		// scroll.
		curDistrict = curCity.getSub().get(mViewDistrict.getCurrentItem());

		if (onAfterScrolledListener != null) {
			onAfterScrolledListener.afterScrolled(curProvince.getValue(), curCity.getValue(), curDistrict.getValue());
		}
	}

	/**
	 * Receives the display values, not the keys, of the selected province, city and district.
	 */
	public interface OnAfterScrolledListener {
		void afterScrolled(String province, String city, String district);
	}


	public void setOnAfterScrolledListener(OnAfterScrolledListener onAfterScrolledListener) {
		this.onAfterScrolledListener = onAfterScrolledListener;
	}

}
