/*
 * Wraps every screen that extends it in one shared title bar layout and tints the system bars.
 * onCreate drops the window title, tints the bars, loads the bar layout, registers the screen with
 * TaskUtil, sets a default title and makes the back icon close the screen. Subclasses call
 * BaseSetContentView, not setContentView, so their own layout is placed inside the bar layout's
 * llcontent area. Each view of the bar is looked up on first use and cached in a field; onDestroy
 * unregisters the screen from TaskUtil.
 */
package com.ibm.tz.tzfoodmanager;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ibm.tz.tzfoodmanager.util.TaskUtil;
import com.ibm.tz.tzfoodmanager.view.SystemBarTintManager;

public class BaseActivity  extends FragmentActivity{
	RelativeLayout basetitle;
	TextView title;
	ImageView back;
	ImageView my;
	LinearLayout llcontent;
	TextView shenfen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		initBar();
		setContentView(R.layout.baseactivitytitile);
		
		TaskUtil.getInstance().add(this);
		setMyTitle("食品监管");
		Back();
	}
	public void initBar() {
		// Translucent status and navigation flags exist only from KitKat (API 19), so older
		// devices keep opaque bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// For status bar
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// For navbar
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The tint manager draws colored views behind the translucent bars: a white navigation bar
		// and a status bar in the title color.
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);// 激活状态栏
		mTintManager.setNavigationBarTintEnabled(true);// 激活导航栏
		mTintManager.setNavigationBarTintColor(Color.WHITE);
		mTintManager.setStatusBarTintColor(getResources().getColor(
				R.color.title));// 状态栏颜色
		mTintManager.setNavigationBarTintResource(0);
	}

	/**
	 * Returns the cached view, looking it up only on the first call.
	 */
	public View getMy() {
		if (my == null) {
			my = (ImageView) findViewById(R.id.mydata);
		}
		return my;
	}
	/**
	 * The text is hidden in the layout until this is called.
	 */
	public void setShenfen(String txt){
		if(shenfen==null){
			shenfen=(TextView) findViewById(R.id.shenfen);
		}
		shenfen.setVisibility(View.VISIBLE);
		shenfen.setText(txt);
	}
	public void Back() {
		if (back == null) {
			back = (ImageView) findViewById(R.id.back);
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaseActivity.this.finish();
			}
		});
	}
	public void BackGone() {
		if (back == null) {
			back = (ImageView) findViewById(R.id.back);
		}
		back.setVisibility(View.GONE);
	}
	public void setMyTitle(String txt) {
		if (title == null) {
			title = (TextView) findViewById(R.id.title);
		}
		title.setText(txt+"");
	}
	public void titleGone(){
		if(basetitle==null){
			basetitle=(RelativeLayout) findViewById(R.id.basetitle);
		}
		basetitle.setVisibility(View.GONE);
	}
	/**
	 * Call this only after super.onCreate, because llcontent exists only once the bar layout is
	 * set. Each call adds one more child and clears nothing. With a null parent, the root's layout
	 * params from the XML are dropped, so MATCH_PARENT is set here instead.
	 */
	public void BaseSetContentView(int layoutID) {
		llcontent=(LinearLayout) findViewById(R.id.llcontent);
		LayoutInflater inflater=LayoutInflater.from(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		View view=inflater.inflate(layoutID, null);
		llcontent.addView(view,p);
	}
	@Override
	protected void onDestroy() {
		// Unregisters before the framework teardown, so TaskUtil no longer holds this screen once
		// it is destroyed.
		TaskUtil.getInstance().remove(this);
		super.onDestroy();
	}
}
