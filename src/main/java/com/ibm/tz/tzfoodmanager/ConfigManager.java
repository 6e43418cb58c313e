/*
 * Reads and writes login and user details in one private SharedPreferences file. put picks the
 * typed editor call from the value's runtime type, and a null value deletes the key; each write
 * commits at once. Typed getters return a caller-given default when a key is absent. The named
 * accessors store every user field as a String except the login flag, which is a boolean.
 */
package com.ibm.tz.tzfoodmanager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class ConfigManager {

	/**
	 * Key names under which each value is stored; renaming one leaves the value saved under the
	 * old key unreachable.
	 */
	public static class Config {
		public static final String USERNAME = "username";
		public static final String USERID = "userId";
		public static final String ROLEID = "roleId";
		public static final String PHONENUMBER = "phoneNumber";
		public static final String ENTERPRISENUMBER = "enterpriseNumber";
		public static final String TYPEID = "typeId";
		public static final String PERSON = "person";
		public static final String ENTERPRISETYPEID = "enterpriseTypeId";
		public static final String NAME = "name";
		public static final String LOGINOK = "loginok";

	}

	/**
	 * All methods share this file name, so changing it leaves previously saved values behind in
	 * the old file.
	 */
	private static final String PREF_NAME = "moa_pref_config";

	/**
	 * Supports Boolean, Float, Integer, Long and String; an int literal autoboxes to Integer. Any
	 * other type, such as a Double, throws RuntimeException, and null removes the key.
	 */
	public static final boolean put(Context context, String key, Object value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else {
			if (value == null) {
				editor.remove(key);
			} else {
				throw new RuntimeException("unSupported type:"
						+ value.getClass().getName());
			}
		}

		// commit writes synchronously and returns whether the write succeeded, which put passes on
		// to the caller.
		return editor.commit();
	}

	public static final boolean remove(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return preferences.edit().remove(key).commit();
	}
	
	public static final void clear(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Removes every key in the file; the result of the commit is ignored.
		preferences.edit().clear().commit();
	}
	
	/**
	 * SharedPreferences throws ClassCastException when the key holds a value of another type, and
	 * the same holds for every typed getter below.
	 */
	public static final String getString(Context context, String key, String defaltValue) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return preferences.getString(key, defaltValue);
	}
	
	public static final int getInt(Context context, String key, int defaltValue) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return preferences.getInt(key, defaltValue);
	}
	
	/**
	 * The Float default is unboxed, so passing null here throws NullPointerException; getLong and
	 * getBoolean behave the same way.
	 */
	public static final Float getFloat(Context context, String key, Float defaltValue) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return preferences.getFloat(key, defaltValue);
	}
	
	public static final Long getLong(Context context, String key, Long defaltValue) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return preferences.getLong(key, defaltValue);
	}
	
	public static final Boolean getBoolean(Context context, String key, Boolean defaltValue) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defaltValue);
	}
	
	/**
	 * SharedPreferences documents that the returned map must not be modified.
	 */
	public static final Map<String,?> getAll(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return preferences.getAll();
	}
	/**
	 * Returns null when no user name has been stored; every String getter below does the same.
	 */
	public static final String getUserName(Context context) {
		return getString(context, Config.USERNAME, null);
    }
	 public static final void setUserName(Context context, final String value) {
		 put(context, Config.USERNAME, value);
	 }
	 
	 
	 public static final String getPerson(Context context) {
	        return getString(context, Config.PERSON, null);
	    }
	    public static final void setPerson(Context context, final String value) {
	        put(context, Config.PERSON, value);
	    }
	    
	    
	    
	    public static final String getRoleId(Context context) {
	        return getString(context, Config.ROLEID, null);
	    }
	    public static final void setRoleId(Context context, final String value) {
	    	put(context, Config.ROLEID, value);
	    }
	    
	    public static final String getPhoneNumber(Context context) {
	        return getString(context, Config.PHONENUMBER, null);
	    }
	    public static final void setPhoneNumber(Context context, final String value) {
	    	put(context, Config.PHONENUMBER, value);
	    }
	    
	    public static final String getEnterpriseNumber(Context context) {
	        return getString(context, Config.ENTERPRISENUMBER, null);
	    }
	    public static final void setEnterpriseNumber(Context context, final String value) {
	    	put(context, Config.ENTERPRISENUMBER, value);
	    }
	    
	    
	    public static final String getUserId(Context context) {
	        return getString(context, Config.USERID, null);
	    }
	    public static final void setUserId(Context context, final String value) {
	    	put(context, Config.USERID, value);
	    }
	    
	    public static final void setTypeId(Context context, final String value) {
	    	put(context, Config.TYPEID, value);
	    }
	    
	    public static final String getTypeId(Context context) {
	        return getString(context, Config.TYPEID, null);
	    }
	    
	    public static final void setName(Context context, final String value) {
	    	put(context, Config.NAME, value);
	    }
	    
	    public static final String getName(Context context) {
	        return getString(context, Config.NAME, null);
	    }
	    

	    public static final void setEnterpriseTypeid(Context context, final String value) {
	    	put(context, Config.ENTERPRISETYPEID, value);
	    }
	    
	    public static final String getEnterpriseTypeid(Context context) {
	        return getString(context, Config.ENTERPRISETYPEID, null);
	    }
	    
	    /**
	     * The boolean autoboxes to Boolean, so put stores it with putBoolean.
	     */
	    public static final void setLoginOk(Context context, final boolean value) {
	    	put(context, Config.LOGINOK, value);
	    }
	    
	    /**
	     * Reports false when the flag was never stored or has been cleared.
	     */
	    public static final boolean getLoginOk(Context context) {
	        return getBoolean(context, Config.LOGINOK, false);
	    }
	
	}
