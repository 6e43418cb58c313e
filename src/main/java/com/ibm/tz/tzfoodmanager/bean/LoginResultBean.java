/*
 * Read-only holder of the login reply, nested three levels: the outer object gives the response
 * code and message, its result is the user, and the user holds an enterprise type known only by id
 * and a role with id, name, code and typeId. There are no setters, so only code that writes the
 * fields directly fills them, and any object missing from the reply is null.
 */
package com.ibm.tz.tzfoodmanager.bean;

/**
 * Reply of login: the user with the enterprise type and the role it registered with.
 */
public class LoginResultBean {
	private String responsecode;
	private String responsemessage;
	private ResultBean result;

	public String getResponsecode() {
		return responsecode;
	}

	public String getResponsemessage() {
		return responsemessage;
	}

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean {
		private String id;
		private String phoneNumber;
		private String enterpriseNumber;
		private EnterpriseTypeBean enterpriseType;
		private RoleBean role;

		public String getId() {
			return id;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public String getEnterpriseNumber() {
			return enterpriseNumber;
		}

		public EnterpriseTypeBean getEnterpriseType() {
			return enterpriseType;
		}

		public RoleBean getRole() {
			return role;
		}
	}

	public static class EnterpriseTypeBean {
		private String id;

		public String getId() {
			return id;
		}
	}

	public static class RoleBean {
		private String id;
		private String name;
		private String code;
		private String typeId;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getCode() {
			return code;
		}

		public String getTypeId() {
			return typeId;
		}
	}
}
