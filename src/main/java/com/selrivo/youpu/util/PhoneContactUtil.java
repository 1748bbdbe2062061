/*
 * Moves contact data between the app's ContactUser object and the Android contacts provider, in
 * both directions. startCreateContact turns a ContactUser into an ACTION_INSERT intent carrying
 * the name, the company and one data row per phone number or email, built by row, and opens the
 * system contact editor. queryContact goes the other way: it reads the name and _ID from the first
 * row of the given contact URI, then runs one query per phone or email type filtered by that _ID
 * and fills the matching lists. Neither method keeps state between calls.
 */
package com.selrivo.youpu.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.galnovex.cysatec.base.esn.util.ContextUtils;
import com.galnovex.cysatec.base.esn.vo.ContactUser;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactUtil {
	/**
	 * Hands the data to the system contact editor through ACTION_INSERT instead of writing rows
	 * itself. The context is an Activity because startActivity is called on it directly.
	 */
	public static void startCreateContact(Activity context,
										  ContactUser contactUser) {

		// 跳到Insert 联系人 页面
		Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(
				Uri.parse("content://com.android.contacts"), "contacts"));
		// Each setType call replaces the previous MIME type and, as Intent.setType does, also
		// clears the data URI given to the constructor. The intent therefore leaves with only the
		// raw_contact type.
		intent.setType("vnd.android.cursor.dir/person");
		intent.setType("vnd.android.cursor.dir/contact");
		intent.setType("vnd.android.cursor.dir/raw_contact");

		// Each number and address goes as a data row of its own, so none replaces another
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		//手机号
		List<String> mobiles = contactUser.getMobiles();
		// A null or empty list adds no rows. Any other list adds one row per entry in list order,
		// so a contact with two mobiles yields two Phone rows of TYPE_MOBILE.
		if(mobiles!=null && mobiles.size()>0){
			for(String mobile:mobiles){
				//电话类型
				rows.add(row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, mobile,
						CommonDataKinds.Phone.TYPE_MOBILE));
			}

		}
		//工作电话
		List<String> workPhones = contactUser.getWorkPhones();
		if(workPhones!=null && workPhones.size()>0) {
			// Work phones are tagged TYPE_WORK_MOBILE, while workTels below use TYPE_WORK.
			// queryContact reads back only TYPE_WORK, TYPE_HOME and TYPE_MOBILE numbers.
			for(String workPhone:workPhones){
				// 电话类型
				rows.add(row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, workPhone,
						CommonDataKinds.Phone.TYPE_WORK_MOBILE));
			}
		}
		//公司电话
		List<String> workTels = contactUser.getWorkTels();
		if(workTels!=null && workTels.size()>0){
			for(String workTel:workTels){
				// 电话类型
				rows.add(row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, workTel,
						CommonDataKinds.Phone.TYPE_WORK));
			}
		}
		//家庭电话
		List<String> homeTels = contactUser.getHomeTels();
		if(homeTels!=null && homeTels.size()>0){
			for(String homeTel:homeTels){
				// 电话类型
				rows.add(row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, homeTel,
						CommonDataKinds.Phone.TYPE_HOME));
			}


		}

		//家庭电子邮箱
		List<String> homeEmails = contactUser.getHomeEmails();
		if(homeEmails!=null && homeEmails.size()>0){
			for(String homeEmail:homeEmails){
				// 邮箱类型
				rows.add(row(CommonDataKinds.Email.CONTENT_ITEM_TYPE, homeEmail,
						CommonDataKinds.Email.TYPE_HOME));
			}
		}

		//公司电子邮箱
		List<String> workEmails = contactUser.getWorkEmails();
		if(workEmails!=null && workEmails.size()>0) {
			for(String workEmail:workEmails){
				// 邮箱类型
				rows.add(row(CommonDataKinds.Email.CONTENT_ITEM_TYPE, workEmail,
						CommonDataKinds.Email.TYPE_WORK));
			}
		}


		// Attached even when rows is empty. The name and company are put next without null checks,
		// so a null name or company goes in as a null extra.
		intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, rows);

		//姓名
			intent.putExtra(ContactsContract.Intents.Insert.NAME,
					contactUser.getName());
			//公司
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY,
					contactUser.getCompany());


			
		// 启动ui
		context.startActivity(intent);
	}

	/** A contact data row: Phone.NUMBER and Email.ADDRESS are DATA1, Phone.TYPE and Email.TYPE are DATA2. */
	private static ContentValues row(String mimeType, String value, int type) {
		// Example: row(Phone.CONTENT_ITEM_TYPE, "123", Phone.TYPE_HOME) gives a row with MIMETYPE
		// set to the phone item type, DATA1 set to "123" and DATA2 set to TYPE_HOME.
		ContentValues row = new ContentValues();
		row.put(ContactsContract.Data.MIMETYPE, mimeType);
		row.put(ContactsContract.Data.DATA1, value);
		row.put(ContactsContract.Data.DATA2, type);
		return row;
	}
	/**
	 * Returns null when the query gives no cursor or an empty one. Otherwise it returns a
	 * ContactUser whose name is always set and whose phone and email lists are set only when at
	 * least one matching row exists. The URI must expose the Contacts DISPLAY_NAME and _ID
	 * columns.
	 */
	public static ContactUser queryContact(Uri data) {
		ContactUser contactUser = null;
		Cursor cursor = ContextUtils.getContentResolver().query(data,
				null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			// An empty cursor skips the reads below and leaves the result null.
			contactUser = new ContactUser();

			int indexName = cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			String name = cursor.getString(indexName);
			contactUser.setName(name);

			// The _ID is read as a string and spliced into each selection below, which ties every
			// following query to this one contact.
			int indexId = cursor
					.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(indexId);// 联系人ID号

			
			//公司电话
			Cursor workTelCursor = ContextUtils
					.getContentResolver().query(
							CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            CommonDataKinds.Phone.CONTACT_ID + " = " + contactId + " AND "+CommonDataKinds.Phone.TYPE +" = " +CommonDataKinds.Phone.TYPE_WORK, //公司电话 Work
                            null, null);
			// A list that stays empty is not passed to its setter, so the ContactUser keeps
			// whatever default it has for that field.
			List<String> workTelList = new ArrayList<String>();
			//循环遍历，取得公司号码
			int workTelCount = workTelCursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
			while (workTelCursor.moveToNext()) {
				String workTel = workTelCursor.getString(workTelCount);
				workTelList.add(workTel);
			}
			if(workTelList.size()>0){
				contactUser.setWorkTels(workTelList);
			}
			// Each per-type cursor is closed right after its loop, before the next query opens.
			workTelCursor.close();
			
			
			Cursor homeTelCursor = ContextUtils
					.getContentResolver().query(
							CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            CommonDataKinds.Phone.CONTACT_ID + " = " + contactId + " AND "+CommonDataKinds.Phone.TYPE +" = " +CommonDataKinds.Phone.TYPE_HOME, //家庭固话 TYPE_HOME
                            null, null);
			List<String> homeTelList = new ArrayList<String>();
			//循环遍历，取得固话号码
			int homeTelCount = homeTelCursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
			while (homeTelCursor.moveToNext()) {
				String homeTel = homeTelCursor.getString(homeTelCount);
				homeTelList.add(homeTel);
			}
			if(homeTelList.size()>0){
				contactUser.setHomeTels(homeTelList);
			}
			homeTelCursor.close();
			
			
			Cursor mobileCursor = ContextUtils
					.getContentResolver().query(
							CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            CommonDataKinds.Phone.CONTACT_ID + " = " + contactId + " AND "+CommonDataKinds.Phone.TYPE +" = " +CommonDataKinds.Phone.TYPE_MOBILE, //手机 TYPE_MOBILE
                            null, null);
			List<String> mobileList = new ArrayList<String>();
			//循环遍历，取得手机号
			int mobileCount = mobileCursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
			while (mobileCursor.moveToNext()) {
				String mobile = mobileCursor.getString(mobileCount);
				mobileList.add(mobile);
			}
			if(mobileList.size()>0){
				contactUser.setMobiles(mobileList);
			}
			mobileCursor.close();
			
			//家庭邮箱
			Cursor cursorHomeEmail = ContextUtils
					.getContentResolver().query(
							CommonDataKinds.Email.CONTENT_URI,
							null,
							CommonDataKinds.Email.CONTACT_ID + " = "
									+ contactId + " AND "
									+ CommonDataKinds.Email.TYPE + " = "
									+ CommonDataKinds.Email.TYPE_HOME,null, null);
			List<String> emailHomeList = new ArrayList<String>();
			//循环遍历
			int indexEmailHome = cursorHomeEmail.getColumnIndex(CommonDataKinds.Email.DATA);
			while (cursorHomeEmail.moveToNext()) {
				String email = cursorHomeEmail.getString(indexEmailHome);
				emailHomeList.add(email);
			}
			if(emailHomeList.size()>0){
				contactUser.setHomeEmails(emailHomeList);
			}
			cursorHomeEmail.close();
			
			//公司邮箱
			Cursor cursorWorkEmail = ContextUtils
					.getContentResolver().query(
							CommonDataKinds.Email.CONTENT_URI,
							null,
							CommonDataKinds.Email.CONTACT_ID + " = "
									+ contactId + " AND "
									+ CommonDataKinds.Email.TYPE + " = "
									+ CommonDataKinds.Email.TYPE_WORK,
							null, null);
			List<String> emailWorkList = new ArrayList<String>();
			//循环遍历
			int emailWorkIndex = cursorWorkEmail.getColumnIndex(CommonDataKinds.Email.DATA);
			while (cursorWorkEmail.moveToNext()) {
				String email = cursorWorkEmail.getString(emailWorkIndex);
				emailWorkList.add(email);
			}
			if(emailWorkList.size()>0){
				contactUser.setWorkEmails(emailWorkList);
			}
			cursorWorkEmail.close();

		}
		// Closed here rather than inside the block above, so an empty but non-null cursor is
		// closed as well.
		if (cursor != null) {
			cursor.close();
		}

		return contactUser;
	}

}
