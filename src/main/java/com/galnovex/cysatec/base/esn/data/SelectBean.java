/*
 * Implements ISelectGroup with its members held as UserBean objects. addUser and addSelect grow
 * the member list, and addSelect flattens a selected group into its users. containsUser matches
 * members through UserBean.equals, which compares only ids.
 */
package com.galnovex.cysatec.base.esn.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelectBean implements ISelectGroup{
	
	/**
	 * CopyOnWriteArrayList copies its array on each add, so iterating getUsers while members are
	 * added sees a snapshot instead of throwing ConcurrentModificationException. setMemeberlist
	 * can swap in another list or null. When it is null, the add and contains methods return
	 * without effect.
	 */
	private List<UserBean> memeberlist;
	/**
	 * Stored apart from the list; getSize counts the members actually held, and nothing keeps the
	 * two equal.
	 */
	private int total;
	private MGroupType groupType;
	private String id;
	private String name;
	private String avatar;
	private int spaceId;
	
	public SelectBean(){
		memeberlist = new CopyOnWriteArrayList<UserBean>();
	}
	
	public boolean containsUser(UserBean user){
		if(memeberlist == null) return false;
		return memeberlist.contains(user);
	}
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<UserBean> getMemeberlist() {
		return memeberlist;
	}

	public void setMemeberlist(List<UserBean> memeberlist) {
		this.memeberlist = memeberlist;
	}

	@Override
	public int getSize() {
		return memeberlist.size();
	}

	@Override
	public List getUsers() {
		return memeberlist;
	}

	@Override
	public MGroupType getGroupType() {
		return groupType;
	}

	public void setGroupType(MGroupType groupType) {
		this.groupType = groupType;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAvatar() {
		return avatar;
	}

	/**
	 * Always GROUP, so addSelect on another SelectBean flattens this one into its users.
	 */
	@Override
	public MType getType() {
		return MType.GROUP;
	}

	public void addUser(UserBean user) {
		if(memeberlist == null) return;
		memeberlist.add(user);
	}
	
	/**
	 * Duplicates are not filtered. Selecting the same user twice, or a group that overlaps
	 * existing members, adds repeat entries.
	 */
	public void addSelect(ISelectUser user){
		if(memeberlist == null) return;
		if(user.getType() == MType.USER){
			memeberlist.add((UserBean) user);
		} 
		if(user.getType() == MType.GROUP){
			List<UserBean> list = (List) ((ISelectGroup)user).getUsers();
			for(UserBean u : list){
				memeberlist.add(u);
			}
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(int spaceId) {
		this.spaceId = spaceId;
	}
	
	public static class UserBean implements ISelectUser{
		@SerializedName("member_id")
		private String id;
		private String name;
		private String mobile;
		private String avatar;
		private String qzId;
        @SerializedName("yht_userid")
		private String yhtUserId;
		
		public UserBean(){
			
		}

		public String getQzId() {
			return qzId;
		}

		public void setQzId(String qzId) {
			this.qzId = qzId;
		}

		/**
		 * Returns an empty string instead of null when no mobile is set.
		 */
		public String getMobilePhone(){
			if(null == mobile) return "";
			return mobile;
		}
		
		public void setMobilePhone(String mobile){
			this.mobile = mobile;
		}

		@Override
		public String getId() {
			return id;
		}
		
		public UserBean setId(String id){
			this.id = id;
			return this;
		}

		@Override
		public String getName() {
			return name;
		}
		
		public UserBean setName(String name){
			this.name = name;
			return this;
		}

		@Override
		public String getAvatar() {
			return avatar;
		}

		@Override
		public MType getType() {
			return ISelectUser.MType.USER;
		}

		public String getYhtUserId() {
			return yhtUserId;
		}

		public void setYhtUserId(String yhtUserId) {
			this.yhtUserId = yhtUserId;
		}

		public UserBean setAvatar(String avatar){
			this.avatar = avatar;
			return this;
		}

		/**
		 * Equals any ISelectUser whose id is non-empty and matches this id; names and avatars are
		 * ignored. For example, ids "7" and "7" match, while an empty or null id on the other side
		 * gives false.
		 */
		@Override
		public boolean equals(Object obj) {
			if(!(obj instanceof ISelectUser)) return false;
			ISelectUser u = (ISelectUser) obj;
			if(u == null || TextUtils.isEmpty(u.getId())) return false;
			return u.getId().equals(id);
		}
		
		
	}
	
	
	
}
