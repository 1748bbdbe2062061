/*
 * Holds three lists of group, organization and qz entries, each a small Serializable record of an
 * id and a name.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.List;

public class FeedRangeRecord implements Serializable {

	public List<Group> group;
	public static class Group implements Serializable {
		public int gid, pub;
		public String gname;
	}
	
	public List<Organization> organization;
	/**
	 * Organization and Quzi are inner classes, not static ones, so each instance is tied to an
	 * enclosing FeedRangeRecord.
	 */
	public class Organization implements Serializable {
		public int orgId;
		public String orgName;
	}
	
	public List<Quzi> qz;
	public class Quzi implements Serializable {
		public int qzId;
		public String qzName;
	}
}
