/*
 * Holds one member's identity, contact details and read, view and refusal markers as strings, plus
 * an outside flag kept as an int. A Member can cross Android component boundaries through Java
 * serialization or as a Parcelable. For the Parcel form, writeToParcel emits ten strings and then
 * one int, and CREATOR reads them back in that same order, so the two lists must always change
 * together.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Member implements Serializable,Parcelable {
	private String member_id;
	private String has_read;
	private String content_read;
	private String has_view;
	private String message_type;
	private String name;
	private String avatar;
	private String mobile;
	private String refused;
	private String email;
	/**
	 * Kept as the raw int that setIsOutside receives and written to the Parcel unchanged, so the
	 * exact number survives a round trip even though callers only ever see a boolean.
	 */
	private int isOutside;
	
	public String getRefused() {
		return refused;
	}

	public void setRefused(String refused) {
		this.refused = refused;
	}

	public String getMember_id() {
		return member_id;
	}
	
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	
	public String getHas_read() {
		return has_read;
	}
	
	public void setHas_read(String has_read) {
		this.has_read = has_read;
	}
	
	public String getContent_read() {
		return content_read;
	}
	
	public void setContent_read(String content_read) {
		this.content_read = content_read;
	}
	
	public String getHas_view() {
		return has_view;
	}
	
	public void setHas_view(String has_view) {
		this.has_view = has_view;
	}
	
	public String getMessage_type() {
		return message_type;
	}
	
	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Any positive value reads as true: setIsOutside(1) or setIsOutside(5) gives true, while 0 or
	 * -1 gives false.
	 */
	public boolean isOutSide() {
		return isOutside > 0;
	}

	public void setIsOutside(int isOutside) {
		this.isOutside = isOutside;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the Parcel carries only strings and an int, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the wire format. Adding, removing or reordering a write without
		// the matching read in createFromParcel shifts every later value into the wrong field.
		dest.writeString(member_id);
		dest.writeString(has_read);
		dest.writeString(content_read);
		dest.writeString(has_view);
		dest.writeString(message_type);
		dest.writeString(name);
		dest.writeString(avatar);
		dest.writeString(mobile);
		dest.writeString(refused);
		dest.writeString(email);
		dest.writeInt(isOutside);
	}
	
	public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {   
		
		public Member createFromParcel(Parcel in) {  
			
			// Assigns the fields directly rather than through setters. Each readString or readInt
			// must sit at the same position as its write in writeToParcel, with isOutside read
			// last as an int.
			Member member = new Member();
			member.member_id = in.readString();
			member.has_read = in.readString();
			member.content_read = in.readString();
			member.has_view = in.readString();
			member.message_type = in.readString();
			member.name = in.readString();
			member.avatar = in.readString();
			member.mobile = in.readString();
			member.refused = in.readString();
			member.email = in.readString();
			member.isOutside = in.readInt();
			return member;
		}   
		
		public Member[] newArray(int size) {   
			
			// Returns an array of the requested length filled with nulls, for unparceling typed
			// arrays.
			return new Member[size];   
		}     
	}; 
}
