/*
 * Serializable record of a member's type name, user type and a list of Category entries, each
 * pairing a supplier name with a class name.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.List;

/** 好友信息，供应商*/
@SuppressWarnings("serial")
public class MemberInfoInQzSupplier implements Serializable{
	public String type_name;
	public int user_type;
	public List<Category> list;
	
	public class Category implements Serializable{
		public String supplier_name;
		public String class_name;
	}
}
