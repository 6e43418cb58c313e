/*
 * Holds one inspection item as parsed from the server, in public fields with getters and setters
 * for most of them. JcProject reads points as an integer to build the full score. When pointsType
 * is "1" it splits dataMap.name on commas into the item's choices. It copies content, standard,
 * ifmust and subtract into Result and PointResult entries, and adds photo thumbnails to photo.
 */
package com.ibm.tz.tzfoodmanager.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class JcProjectBean {
	public String content;

	public String ifmust;

	public String onevoteveto;

	/**
	 * Integer text; JcProject sums it over all items into the full score, so a non-numeric value
	 * makes Integer.valueOf throw there.
	 */
	public String points;

	/**
	 * The value "1" makes JcProject read dataMap.name as a comma-separated list of choices for
	 * this item.
	 */
	public String pointsType;

	/**
	 * Copied into a Result both as its starting choice and as its standard.
	 */
	public String standard;

	public String desc;

	public String subtract;

	public String cyStar;

	public String optional;
	public String userType;
	public String optionTypeId;
	public String status;

	public String createTime;
	/**
	 * Only its name is read, and only when pointsType is "1".
	 */
	public DataMap dataMap;

	public String id;


	/**
	 * Thumbnails added by JcProject, which allows three per item and needs this list to exist
	 * before it adds one.
	 */
	public ArrayList<Bitmap> photo;


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIfmust() {
		return ifmust;
	}

	public void setIfmust(String ifmust) {
		this.ifmust = ifmust;
	}

	public String getOnevoteveto() {
		return onevoteveto;
	}

	public void setOnevoteveto(String onevoteveto) {
		this.onevoteveto = onevoteveto;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPointsType() {
		return pointsType;
	}

	public void setPointsType(String pointsType) {
		this.pointsType = pointsType;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSubtract() {
		return subtract;
	}

	public void setSubtract(String subtract) {
		this.subtract = subtract;
	}

	public String getCyStar() {
		return cyStar;
	}

	public void setCyStar(String cyStar) {
		this.cyStar = cyStar;
	}

	public String getOptional() {
		return optional;
	}

	public void setOptional(String optional) {
		this.optional = optional;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getOptionTypeId() {
		return optionTypeId;
	}

	public void setOptionTypeId(String optionTypeId) {
		this.optionTypeId = optionTypeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public DataMap getDataMap() {
		return dataMap;
	}

	public void setDataMap(DataMap dataMap) {
		this.dataMap = dataMap;
	}

	public ArrayList<Bitmap> getPhoto() {
		return photo;
	}

	public void setPhoto(ArrayList<Bitmap> photo) {
		this.photo = photo;
	}
}
