/*
 * Hosts a two-page ViewPager: page 0 is a JcProject fragment and page 1 is a JcResult fragment,
 * with two tab labels and a cursor bar that follows the swipe. The title is chosen from the role
 * code stored at login. The ToImageList callbacks implemented here forward images, points and
 * results to JcResult, and JcProject receives this activity when it is created. Images returned
 * under request code 11 are handed to JcProject.
 */
package com.ibm.tz.tzfoodmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ibm.tz.tzfoodmanager.adapter.MyFragmentPagerAdapter;
import com.ibm.tz.tzfoodmanager.bean.ImageBean;
import com.ibm.tz.tzfoodmanager.bean.JcProjectBean;
import com.ibm.tz.tzfoodmanager.bean.PointResult;
import com.ibm.tz.tzfoodmanager.bean.Result;
import com.ibm.tz.tzfoodmanager.face.ToImageList;
import com.ibm.tz.tzfoodmanager.fragment.JcProject;
import com.ibm.tz.tzfoodmanager.fragment.JcResult;

import java.util.ArrayList;
import java.util.List;

public class MydataDetail extends BaseActivity implements ToImageList {

	private ArrayList<Fragment> fragmentList;
	private ViewPager mPager;
	/**
	 * Index of the selected page, 0 or 1; onPageScrolled uses it to place the cursor.
	 */
	private int currIndex;
	private TextView barText;
	private TextView view1;
	private TextView view2;
	private TextView view3;
	private TextView view4;
	/**
	 * Both fragment fields may be replaced by onAttachFragment with restored instances.
	 */
	JcProject xcxmFragment;
	JcResult jcResult;
	private ImageView btn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_itemfragmentactivity);
		// If the role code matches none of the three values, the title is left as it was.
		if (ConfigManager.getPerson(getApplicationContext()).equals("fsr_safety")) {
			setMyTitle("自查");
		}
		else if (ConfigManager.getPerson(getApplicationContext()).equals("fsr_director")) {
			setMyTitle("自评");
		}
		else if (ConfigManager.getPerson(getApplicationContext()).equals("fsr_liable")) {
			setMyTitle("综合报告");
		}

		InitTextBar();
		InitViewPager();
		view1 = (TextView) findViewById(R.id.tv_guid3);
		view2 = (TextView) findViewById(R.id.tv_guid4);

		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
	}
	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		// After a re-creation the restored fragments are kept, see onAttachFragment.
		if (xcxmFragment == null) {
			xcxmFragment = new JcProject(MydataDetail.this,this);
		}
		if (jcResult == null) {
			jcResult=new JcResult(MydataDetail.this);
		}
		// This order makes page 0 JcProject and page 1 JcResult, matching the txListener indices
		// below.
		fragmentList.add(xcxmFragment);
		fragmentList.add(jcResult);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// Tab indicator is half the screen width
	public void InitTextBar() {
		barText = (TextView) super.findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		Display currDisplay = getWindow().getWindowManager().getDefaultDisplay();
		currDisplay.getMetrics(dm);
		int screenW = dm.widthPixels;
		// For example, a 1080 px wide screen gives a 540 px bar, one bar width per tab.
		int tabLineLenght = screenW / 2;
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) barText.getLayoutParams();
		ll.width = tabLineLenght;
		barText.setLayoutParams(ll);
	}

	/**
	 * Tapping a tab label jumps the pager to that label's fixed page index.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) barText.getLayoutParams();
			if (currIndex == position) {
				// Dragging toward the next page: with a 540 px bar, currIndex 0 and offset 0.25,
				// the margin is 135 px.
				ll.leftMargin = (int) (currIndex * barText.getWidth() + barText.getWidth() * positionOffset);
			} else if (currIndex > position) {
				// Dragging back to the previous page: with currIndex 1, position 0 and offset
				// 0.75, the margin is 540 - 0.25 * 540 = 405 px.
				ll.leftMargin = (int) (currIndex * barText.getWidth() - (1 - positionOffset) * barText.getWidth());
			}
			barText.setLayoutParams(ll);
		}

		@Override
		public void onPageSelected(int index) {
			currIndex = index;
			// Hides the soft keyboard when a view has focus, so a keyboard opened on one page does
			// not stay over the other.
			View mv = MydataDetail.this.getCurrentFocus();
			if (mv != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mv.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11:
			if (data != null) {
				// The "files" extra is the list of picked image paths, which JcProject receives.
				ArrayList<String> filesImg = data.getStringArrayListExtra("files");
				xcxmFragment.getimage(filesImg);
			}
		default:
			break;
		}

	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof JcProject) {
			xcxmFragment = (JcProject) fragment;
		} else if (fragment instanceof JcResult) {
			jcResult = (JcResult) fragment;
		}
	}
	@Override
	public void setimagelist(ArrayList<ImageBean> imagelist) {
		// The three callbacks only forward to jcResult, so InitViewPager or onAttachFragment must
		// have set it first.
		jcResult.getimagelist(imagelist);
	}
	@Override
	public void setpoint(ArrayList<PointResult> pointlist, int richnum,ArrayList<JcProjectBean> jcprojectlist,String Standartitem) {
		jcResult.getpoint(pointlist,richnum,jcprojectlist,Standartitem);
	}
	@Override
	public void setResult(ArrayList<Result> resultlist, int itemnum,ArrayList<JcProjectBean> jcprojectlist,List<String> chooseitemlist,String Standartitem) {
		jcResult.getresult(resultlist,itemnum,jcprojectlist,chooseitemlist,Standartitem);
	}
}
