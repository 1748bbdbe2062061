/*
 * ORMLite-mapped channel entry with a name and a channel id, keyed in its table by its display
 * order.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ChannelItem {

	private static final long serialVersionUID = -6465237897027410019L;
	/**
	 * orderId is the primary key, so two channels with the same order position map to the same
	 * row.
	 */
	@DatabaseField(id = true)
	public int orderId;// 排序

	@DatabaseField
	public String class_name;// 频道名字

	@DatabaseField
	public int class_id;// 频道id

	public ChannelItem() {
	}

	public ChannelItem(int id, String name, int orderId) {
		this.class_id = id;
		this.class_name = name;
		this.orderId = orderId;
	}

	

	/**
	 * getId and setId work on class_id, not on the orderId key.
	 */
	public int getId() {
		return class_id;
	}

	public void setId(int class_id) {
		this.class_id = class_id;
	}

	public String getName() {
		return class_name;
	}

	public void setName(String class_name) {
		this.class_name = class_name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	@Override
	public String toString() {
		// orderId is left out of this text.
		return "ChannelItem [id=" + class_id + ", name=" + class_name + "]";
	}
	
}
