package com.ibm.tz.tzfoodmanager.bean;

/**
 * One photo of an inspection item: the item's position, the photo's path (or its URL once
 * uploaded) and the file id the server gave it.
 */
public class ImageBean {
	private int position;
	private String photourl;
	private String fileId;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
