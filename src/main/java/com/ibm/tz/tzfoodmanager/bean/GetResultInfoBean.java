/*
 * Read-only holder of the getResultInfo reply: a response code and two lists, where ResultAdapter
 * turns each ResultBean into a row and reads mark "1" as compliant. With no setters, only code
 * that writes the fields directly fills them, and a list absent from the reply stays null.
 */
package com.ibm.tz.tzfoodmanager.bean;

import java.util.List;

/**
 * Reply of getResultInfo: the records found, and the items of those records that were not
 * normal.
 */
public class GetResultInfoBean {
	private String responsecode;
	private List<ResultBean> result;
	private List<NonNormalsBean> non_normals;

	public String getResponsecode() {
		return responsecode;
	}

	public List<ResultBean> getResult() {
		return result;
	}

	public List<NonNormalsBean> getNon_normals() {
		return non_normals;
	}

	public static class ResultBean {
		private String createTime;
		private String result;
		private String mark;

		public String getCreateTime() {
			return createTime;
		}

		public String getResult() {
			return result;
		}

		public String getMark() {
			return mark;
		}
	}

	public static class NonNormalsBean {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
