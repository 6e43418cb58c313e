/*
 * Host callback through which JcProject hands back choice results, typed scores with the
 * percentage, and saved photo paths.
 */
package com.ibm.tz.tzfoodmanager.face;

import com.ibm.tz.tzfoodmanager.bean.ImageBean;
import com.ibm.tz.tzfoodmanager.bean.JcProjectBean;
import com.ibm.tz.tzfoodmanager.bean.PointResult;
import com.ibm.tz.tzfoodmanager.bean.Result;

import java.util.ArrayList;
import java.util.List;

public interface ToImageList
{
	public void setResult(ArrayList<Result> imageResult, int pnum, ArrayList<JcProjectBean> list, List<String> choselist, String standard);
	/**
	 * jisuan is the actual score as a percentage of the full score, with two decimals.
	 */
	public void setpoint(ArrayList<PointResult> imageResult, int pnum, ArrayList<JcProjectBean> list, String jisuan);
	public void setimagelist(ArrayList<ImageBean> iamgelist);
}
