/*
 * Turns the server's JSON replies into Java values. Every method reads "responsecode", treating a
 * missing code as "0" and only "1" as success. Each throws JSONException when the text is not a
 * JSON object. On any other code, the boolean methods return false, xukezheng and jcproject return
 * null, parseurl returns "" and parsefileId throws.
 */
package com.ibm.tz.tzfoodmanager.net;

import com.ibm.tz.tzfoodmanager.bean.DataMap;
import com.ibm.tz.tzfoodmanager.bean.JcProjectBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据服务器返回的数据解析json工具类
 */
public class ParseResponse {

	/**
	 * True only when the code is "1" and "responsemessage" equals "Success" exactly, including
	 * case; a missing message reads as "" and gives false.
	 */
	public static Boolean login(String resultStr) throws Exception {
		Boolean islogin = false;
		JSONObject jsonObject = new JSONObject(resultStr);

		String code = jsonObject.optString("responsecode", "0");
		if ("1".equals(code)) {
			String message = jsonObject.optString("responsemessage");
			if (message.equals("Success")) {
				islogin = true;
			}
		}
		return islogin;
	}

	/**
	 * On success, reads two fields from the "result" object, each becoming "" when absent; a
	 * missing "result" object makes the call throw rather than return null.
	 */
	public static HashMap<String, String> xukezheng(String resultStr) throws Exception {
		JSONObject jsonObject = new JSONObject(resultStr);
		HashMap<String, String> map = null;
		String code = jsonObject.optString("responsecode", "0");
		if ("1".equals(code)) {
			map = new HashMap<String, String>();
			JSONObject jsonObject2 = jsonObject.optJSONObject("result");
			map.put("enterpriseName", jsonObject2.optString("enterpriseName"));
			map.put("enterpriseNumber", jsonObject2.optString("enterpriseNumber"));
		}
		return map;
	}

	/**
	 * "result" must be an array, or getJSONArray throws; an empty array gives an empty list. Each
	 * element becomes one bean whose string fields read "" when absent.
	 */
	public static ArrayList<JcProjectBean> jcproject(String resultStr) throws Exception {
		JSONObject jsonObject = new JSONObject(resultStr);
		ArrayList<JcProjectBean> list = null;
		String code = jsonObject.optString("responsecode", "0");
		if ("1".equals(code)) {
			list = new ArrayList<JcProjectBean>();
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JcProjectBean bean = new JcProjectBean();
				JSONObject object = jsonArray.getJSONObject(i);
				// content and desc both take the element's "desc" value.
				bean.content = object.optString("desc");
				bean.ifmust = object.optString("ifmust");
				bean.onevoteveto = object.optString("onevoteveto");
				bean.points = object.optString("points");
				bean.pointsType = object.optString("pointsType");
				bean.standard = object.optString("standard");
				bean.desc = object.optString("desc");
				bean.subtract = object.optString("subtract");
				bean.cyStar = object.optString("cyStar");// 抽样星级
				bean.optional = object.optString("optional");
				bean.userType = object.optString("userType");
				bean.optionTypeId = object.optString("optionTypeId");// 检测项目的一级菜单id
				bean.status = object.optString("status");// 抽样项目的可编辑信息
				bean.id = object.optString("id");

				// Each bean starts with an empty photo list. dataMap is assigned only when the
				// element has a "dataMap" object.
				bean.setPhoto(new ArrayList<>());
				JSONObject datamap = object.optJSONObject("dataMap");
				if (datamap != null) {
					DataMap map = new DataMap();
					map.code = datamap.optString("code");
					map.id = datamap.optString("id");
					map.name = datamap.optString("name");
					bean.dataMap = map;
				}
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * Returns "fileurl" on success, or "" when the code is not "1" or the field is absent.
	 */
	public static String parseurl(String resultStr) throws JSONException {
		String imgpath = "";
		JSONObject jsonObject = new JSONObject(resultStr);
		String code = jsonObject.optString("responsecode", "0");
		if (code.equals("1")) {
			imgpath = jsonObject.optString("fileurl");
		}

		return imgpath;
	}

	/**
	 * For example, {"responsecode":"1","fileId":"7"} returns "7", while {"responsecode":"0"}
	 * leaves "" and throws.
	 */
	public static String parsefileId(String resultStr) throws JSONException {
		String fileId = "";
		JSONObject jsonObject = new JSONObject(resultStr);
		String code = jsonObject.optString("responsecode", "0");
		if (code.equals("1")) {
			fileId = jsonObject.optString("fileId");
		}
		// an upload that the server refused, or answered with no id, is a failed upload
		if (fileId.equals("")) {
			throw new JSONException("no fileId in " + resultStr);
		}
		return fileId;
	}

	/**
	 * Same check as login, returning a primitive boolean.
	 */
	public static boolean commit(String resultStr) throws JSONException {
		Boolean b = false;
		JSONObject jsonObject = new JSONObject(resultStr);
		String code = jsonObject.optString("responsecode", "0");
		if ("1".equals(code)) {
			String message = jsonObject.optString("responsemessage");
			if (message.equals("Success")) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Same check as login and commit.
	 */
	public static Boolean returninfo(String resultStr) throws Exception {
		Boolean issuccess = false;
		JSONObject jsonObject = new JSONObject(resultStr);

		String code = jsonObject.optString("responsecode", "0");
		if ("1".equals(code)) {
			String message = jsonObject.optString("responsemessage");
			if (message.equals("Success")) {
				issuccess = true;
			}
		}
		return issuccess;
	}

}
