package com.ibm.tz.tzfoodmanager.bean;

import java.util.List;

/**
 * Reply of getEnterpriseTypes and getRoles: a list of id and name pairs.
 */
public class RoleList {
	private List<RoleBean> result;

	public List<RoleBean> getResult() {
		return result;
	}

	public static class RoleBean {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
