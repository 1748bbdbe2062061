/*
 * Holds one page of records: the total, the page count and the current page number, alongside the
 * list of ScrmData rows. Each row groups its values into small label holders. NameInfo covers
 * plain labelled values, while AccountIDInfo and OwnerIDInfo also carry object ids and types.
 * Every nested class is inner, not static, so each instance is tied to an enclosing instance and
 * must be created through one.
 */
package com.galnovex.cysatec.base.esn.data;

import java.util.List;

public class ScrmListData {
	private int total;
	private int pages;
	private int currentPage;
	/**
	 * Has no initializer, so it is null until setList or a mapper assigns it.
	 */
	private List<ScrmData> list;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public List<ScrmData> getList() {
		return list;
	}

	public void setList(List<ScrmData> list) {
		this.list = list;
	}

	/**
	 * Field names keep their capitals, such as ID and Label, while the getters and setters use
	 * camel case. Code that maps by field name sees the capitalised names.
	 */
	public class ScrmData {
		private StatusInfo Status;
		private AccountIDInfo AccountID;
		/**
		 * Title, Amount, Company and Name share the NameInfo type, and each exposes only a Label
		 * string.
		 */
		private NameInfo Title;
		private OwnerIDInfo OwnerID;
		private NameInfo Amount;
		private NameInfo Company;
		private NameInfo Name;
		private int ID;

		public NameInfo getAmount() {
			return Amount;
		}

		public void setAmount(NameInfo amount) {
			this.Amount = amount;
		}

		public NameInfo getCompany() {
			return Company;
		}

		public void setCompany(NameInfo company) {
			this.Company = company;
		}

		public NameInfo getTitle() {
			return Title;
		}

		public void setTitle(NameInfo title) {
			this.Title = title;
		}

		public AccountIDInfo getAccountID() {
			return AccountID;
		}

		public void setAccountID(AccountIDInfo accountID) {
			this.AccountID = accountID;
		}

		public int getID() {
			return ID;
		}

		public void setID(int ID) {
			this.ID = ID;
		}

		public NameInfo getName() {
			return Name;
		}

		public void setName(NameInfo name) {
			this.Name = name;
		}

		public OwnerIDInfo getOwnerID() {
			return OwnerID;
		}

		public void setOwnerID(OwnerIDInfo ownerID) {
			this.OwnerID = ownerID;
		}

		public StatusInfo getStatus() {
			return Status;
		}

		public void setStatus(StatusInfo status) {
			this.Status = status;
		}

		public class AccountIDInfo {
			private String Label;
			private String objType;
			private String objID;

			public String getLabel() {
				return Label;
			}

			public void setLabel(String label) {
				this.Label = label;
			}

			public String getObjType() {
				return objType;
			}

			public void setObjType(String objType) {
				this.objType = objType;
			}

			public String getObjID() {
				return objID;
			}

			public void setObjID(String objID) {
				this.objID = objID;
			}

		}

		public class StatusInfo {
			private String Label;

			public String getLabel() {
				return Label;
			}

			public void setLabel(String label) {
				this.Label = label;
			}
		}

		public class NameInfo {
			private String Label;

			public String getLabel() {
				return Label;
			}

			public void setLabel(String label) {
				this.Label = label;
			}
		}

		public class OwnerIDInfo {
			private String Label;
			private String objID;
			/**
			 * Here objType is an int, while AccountIDInfo keeps objType as a String.
			 */
			private int objType;
			private String Avatar;

			public String getObjID() {
				return objID;
			}

			public void setObjID(String objID) {
				this.objID = objID;
			}

			public int getObjType() {
				return objType;
			}

			public void setObjType(int objType) {
				this.objType = objType;
			}

			public String getAvatar() {
				return Avatar;
			}

			public void setAvatar(String avatar) {
				this.Avatar = avatar;
			}

			public String getLabel() {
				return Label;
			}

			public void setLabel(String label) {
				this.Label = label;
			}
		}
	}
}
