package com.ibm.tz.tzfoodmanager.net;

public interface HttpRequestListener {
	public static final int EVENT_BASE = 0x0200;
	public static final int EVENT_GET_DATA_FAIL = EVENT_BASE + 0x0001;
	public static final int EVENT_GET_DATA_SUCCESS = EVENT_BASE + 0x0002;

	/**
	 * HTTP回调触发事件函数
	 * 
	 * @param event
	 *            回调类型
	 * @param datas
	 *            json字符串
	 * @param flag
	 *            接口标志
	 */
	public void action(int event, String datas, int flag);
}
