package com.ibm.tz.tzfoodmanager;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
