package com.galnovex.cysatec.esn.scan;

import java.io.Serializable;
import java.util.List;

public class ScanQrBridgeResult implements Serializable {
	//扫描模式 -- 0：支持扫描 1：不支持扫描
	public int customnavi;

	//仅扫描模式下有效
	//-- 0: 扫描完成自动退出 1：扫描完成不退出APP 2：扫描完成并根据多和URL决策是否退出
	public int type;
	//type = 2时，此字段可用，标识是否检验二维码失败
	//-- 0：不检验 1：校验
	public int nocheckcode;
	//二维码识别结果肯定的callback，type=0时自动关闭扫码窗口
	public String callback;
	//isclose 0:不关闭二维码页面 1:关闭二维码页面
	//title 按钮名称
	public List<Item> leftItems;
	public List<Item> centerItems;
	public List<Item> rightItems;
	public String androidBackCallback;
	/**
	 * Non-static inner class, so each Item holds a reference to its enclosing result object.
	 */
	public class Item implements Serializable {
		public String title;
		public int isclose;
		public String callback;
	}
}
