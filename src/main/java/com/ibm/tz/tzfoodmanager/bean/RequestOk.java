package com.ibm.tz.tzfoodmanager.bean;

/**
 * The server's plain reply: responsecode "1" is success, otherwise responsemessage says why.
 */
public class RequestOk {
	private String responsecode;
	private String responsemessage;

	public String getResponsecode() {
		return responsecode;
	}

	public String getResponsemessage() {
		return responsemessage;
	}
}
