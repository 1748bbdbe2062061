/*
 * One navigation tab: title, link, remote icon paths for the normal and selected states, fallback
 * image resource ids, and an isDefault marker. The two helpers use a boolean to pick the selected
 * or normal variant.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

public class TabItemData implements Serializable{

	//导航名字
	public String title;
	//导航正常显示+点击链接
	public String url;
	//导航默认的图片icon路径
	public String normalIcon;
	//导航默认的点击图片icon路径
	public String selectedIcon;
	
	//是否是默认导航，如果是那么优先选中
	private int isDefault;
	
	//未选中图片
	public int defaultImageRes;

	//选中图片
	public int selectDefaultImageRes;

	//按是否选中返回对应的图标地址
	public String getIconUrl(boolean isSelect){
		if(isSelect){
			return selectedIcon;
		}else{
			return normalIcon;
		}
		
	}
	//按是否选中返回对应的默认图片资源
	public int getDefaultRes(boolean isSelect){
		if(isSelect){
			return selectDefaultImageRes;
		}else{
			return defaultImageRes;
		}
		
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

}
