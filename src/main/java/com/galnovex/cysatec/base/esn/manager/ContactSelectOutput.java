/*
 * Holds the result of one selection run: the latest page of members together with a flag telling
 * whether more pages follow. It also turns subject records into a SelectBean.
 */
package com.galnovex.cysatec.base.esn.manager;

import com.galnovex.cysatec.base.esn.data.SelectBean;
import com.galnovex.cysatec.base.esn.data.SubjectData;
import com.galnovex.cysatec.base.esn.data.UserData;

import java.util.List;

import org.json.JSONException;

/**
 * 选人模块数据返回对象类
 */
public class ContactSelectOutput {
	/**是否还有更多的数据*/
	public boolean hasMore = true;
	
	/**
	 * Replaced by each dispatched page rather than accumulated.
	 */
	public SelectBean user;

	/**
	 * Always refers to the most recently created instance; newOutput is package-private, so only
	 * this package creates outputs.
	 */
	private static ContactSelectOutput output;
	
	static ContactSelectOutput newOutput() {
	  output = new ContactSelectOutput();
	  return output;
	}
	
	private ContactSelectOutput() {

	}

	public SelectBean parseSubToSelctUser(List<SubjectData> subData) {
		SelectBean user = new SelectBean();
		try {
			// Any failure ends the loop, but the bean is still returned with the members added so
			// far.
			for (SubjectData data : subData) {
				UserData tUser = UserData.newInstance(data.toString());
				SelectBean.UserBean user2 = new SelectBean.UserBean();
				int userId = tUser.getId();
				// A negative numeric id makes the user's name serve as the id.
				user2.setId(userId<0?tUser.getName():String.valueOf(userId));
				user2.setName(tUser.getName());
				user2.setAvatar(tUser.getAvatar());
				user2.setMobilePhone(tUser.getMobile());
				user2.setQzId(String.valueOf(tUser.getQzId()));
				user2.setYhtUserId(tUser.getYhtUserId());
				user.getMemeberlist().add(user2);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return user;
	}
}
