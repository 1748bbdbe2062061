/*
 * Bundles the parameters for one group selection: the group id, count, offset, space id, name and
 * a category from the nested SelectCategory enum.
 */
package com.galnovex.cysatec.base.esn.data;

/**
 * 
 * 功能：选择组详情
 */
public class SelectGroupData {
	private int count;
	private String id;
	private int offset;
	private int spaceId;
	
	private String name;
	private SelectCategory category;
	
	public SelectGroupData() {
		super();
	}

	/**
	 * None of the constructors sets category, so it stays null until setCategory is called.
	 */
	public SelectGroupData(String id, int count, int offset, int spaceId) {
		super();
		this.id = id;
		this.count = count;
		this.offset = offset;
		this.spaceId = spaceId;
	}

	public SelectGroupData(String id, int count, int offset, int spaceId, String name) {
		super();
		this.id = id;
		this.count = count;
		this.offset = offset;
		this.spaceId = spaceId;
		this.name = name;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(int spaceId) {
		this.spaceId = spaceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SelectCategory getCategory() {
		return category;
	}

	public void setCategory(SelectCategory category) {
		this.category = category;
	}

	/**
	 * Each category carries a fixed int code: SELECT_INIT uses 15 and the others use 0 through 7.
	 */
	public enum SelectCategory {
		SELECT_INIT(15), SELECT_CONTACT(0), SELECT_QUNZU(1), SELECT_DISCUSSION(2), SELECT_DEPT(
				3), SELECT_GROUP(4), SELECT_PERSONAL(5), SELECT_PUBLIC(6), SELECT_EXTERNAL(7);
		
		private int mIntValue;
		
		private SelectCategory(int mIntValue) {
			this.mIntValue = mIntValue;
		}
		
		/**
		 * Scans values() in order, comparing codes; an unknown code falls back to SELECT_INIT. For
		 * example, 3 gives SELECT_DEPT, 15 gives SELECT_INIT and 9 also gives SELECT_INIT.
		 */
		public static SelectCategory mapIntToValue(final int intValue) {  
            for (SelectCategory value : SelectCategory.values()) {  
                if (intValue == value.getIntValue()) {  
                    return value;
                }
            }  
            return SELECT_INIT;
        } 
		
		public int getIntValue() {
			return mIntValue;
		}
	}

}
