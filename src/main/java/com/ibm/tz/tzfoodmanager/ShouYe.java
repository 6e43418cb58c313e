/*
 * Home screen shown after login. It labels one entry according to the stored user role, opens
 * detail screens from its buttons and tiles, and runs an image banner that pauses while the screen
 * is hidden. Closing it takes two back presses within one second. Buttons btn1 to btn3 all open
 * NotFinishActivity and differ only in the flag extra they pass.
 */
package com.ibm.tz.tzfoodmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.tz.tzfoodmanager.util.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;

public class ShouYe extends BaseActivity implements  View.OnClickListener {
	private Banner banner;
	private ArrayList<Integer> mBannerImages = new ArrayList<>();//轮播图数据
	private Button btn1,btn2,btn3;
	View view,xuxian1,xuxian2,xuxian3;
	LinearLayout zicha,shangbao,jilu;
	Button bigque;
	TextView  new_shenfen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseSetContentView(R.layout.shouye);

		//判断身份
		String shenfen = "";
		new_shenfen = (TextView) findViewById(R.id.new_shenfen);

		// The role string from ConfigManager picks both the role name handed to setShenfen and the
		// label of new_shenfen. A value matching none of the three leaves the role name empty and
		// the label as the layout set it.
		if (ConfigManager.getPerson(getApplicationContext()).equals("fsr_safety")){
			shenfen = "安全员";
			new_shenfen.setText("自查");

		}else if (ConfigManager.getPerson(getApplicationContext()).equals("fsr_director")){
			shenfen = "主管";
			new_shenfen.setText("自评");

		}else if (ConfigManager.getPerson(getApplicationContext()).equals("fsr_liable")){
			shenfen = "责任人";
			new_shenfen.setText("综合报告");

		}

		setShenfen(shenfen);

		BackGone();

		View my=getMy();

		my.setVisibility(View.VISIBLE);
		my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShouYe.this, MyInfo.class);
				startActivity(intent);
			}
		});

		setMyTitle("企业主体责任");

		initview();
		setbanner();
	}

    private void initview() {
    	banner = (Banner) findViewById(R.id.banner);

		xuxian1 = findViewById(R.id.xuxian1);
		xuxian2 = findViewById(R.id.xuxian2);
		xuxian3 = findViewById(R.id.xuxian3);

		btn1=(Button)findViewById(R.id.btn1);
		btn2=(Button)findViewById(R.id.btn2);
		btn3=(Button)findViewById(R.id.btn3);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);

		xuxian1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
		xuxian2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
		xuxian3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速

		zicha = (LinearLayout)findViewById(R.id.meirizicha);
		zicha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShouYe.this, MydataDetail.class);
				startActivity(intent);
			}
		});

		shangbao = (LinearLayout)findViewById(R.id.wentishangbao);
		shangbao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent wenti = new Intent(ShouYe.this, WentiShangbao.class);
				startActivity(wenti);
			}
		});

		jilu = (LinearLayout)findViewById(R.id.renwujilu);
		jilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShouYe.this,QueryRecordActivity.class));
			}
		});

		bigque = (Button)findViewById(R.id.bigque);
		bigque.setOnClickListener(this);
    }

    /**
     * The banner gets the same drawable three times and flips every 4000 ms.
     */
    private void setbanner() {
        mBannerImages.add(R.drawable.loginicon);
        mBannerImages.add(R.drawable.loginicon);
        mBannerImages.add(R.drawable.loginicon);
        if (banner!=null){
			banner.startAutoPlay();
			banner.setDelayTime(4000);
            banner.setImages(mBannerImages)
                    .setImageLoader(new GlideImageLoader())
                    .start();
        }
    }

	@Override
	protected void onRestart() {
		// Resumes the autoplay that onPause stopped, once the activity comes back from being
		// stopped.
		if (banner!=null){
			banner.startAutoPlay();
		}
		super.onRestart();
	}

	@Override
	protected void onPause() {
		if (banner!=null){
			banner.stopAutoPlay();
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn1:
				startActivity(NotFinishActivity.class,1);
				break;
			case R.id.btn2:
				startActivity(NotFinishActivity.class,2);
				break;
			case R.id.bigque:
				Intent wenti = new Intent(ShouYe.this, BigWentiShangbao.class);
				startActivity(wenti);
				break;
			case R.id.btn3:
				startActivity(NotFinishActivity.class,3);
				break;
			default:
				break;
		}
	}

	/**
	 * Opens next with an int extra named "flag", which lets the three buttons open the same screen
	 * with the values 1, 2 and 3.
	 */
	private void startActivity(Class next,int type){
		Intent intent = new Intent(this, next);
		intent.putExtra("flag",type);
		startActivity(intent);
	}

	/**
	 * 拦截双击退出app
	 */
	private long backTime;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's press-down is handled here and reported as consumed. Every other
		// event, including the back key's release, goes to the default dispatch.
		boolean isTrue = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			long time = System.currentTimeMillis();
			// A press counts as the second only if it comes within 1000 ms of the last recorded
			// one. A press at 5000 ms records the time and shows the toast, and a press at 5800 ms
			// then finishes the activity. A press at 6200 ms instead records a new time and shows
			// the toast again.
			if (backTime == 0 || (backTime != 0 && time - backTime > 1000)) {
				backTime = time;
				Toast.makeText(ShouYe.this, "再按一次返回将退出程序",
						Toast.LENGTH_SHORT).show();
				} else {
					this.finish();
				}

		} else {
			isTrue = super.dispatchKeyEvent(event);
		}
		return isTrue;
	}

}
