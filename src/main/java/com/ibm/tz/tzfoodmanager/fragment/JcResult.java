/*
 * Shows the outcome of a check over a set of items and submits it to the server. The host passes
 * in either option answers (getresult) or scores (getpoint), and photos (getimagelist); the first
 * two fill the counters, the verdict view and the list of failed items, and they must come after
 * onCreateView because they write to the views. The commit button needs photos for at least three
 * distinct items. A background thread then uploads each photo and collects its file id, and
 * message 2 hands control back to mHandler, which runs commit() to post the record. action()
 * routes the server's reply back through the same handler to a toast and, on success, finishes the
 * host activity.
 */
package com.ibm.tz.tzfoodmanager.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.tz.tzfoodmanager.ConfigManager;
import com.ibm.tz.tzfoodmanager.R;
import com.ibm.tz.tzfoodmanager.TzFoodApplication;
import com.ibm.tz.tzfoodmanager.bean.ImageBean;
import com.ibm.tz.tzfoodmanager.bean.JcProjectBean;
import com.ibm.tz.tzfoodmanager.bean.PointResult;
import com.ibm.tz.tzfoodmanager.bean.Result;
import com.ibm.tz.tzfoodmanager.net.HttpMagagePost;
import com.ibm.tz.tzfoodmanager.net.HttpRequestListener;
import com.ibm.tz.tzfoodmanager.net.ParseResponse;
import com.ibm.tz.tzfoodmanager.util.BitmapUtils;
import com.ibm.tz.tzfoodmanager.util.FileHttpPostUtil;
import com.ibm.tz.tzfoodmanager.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JcResult extends Fragment implements HttpRequestListener {
	private TextView tvResult;
	EditText zicha_result;
	EditText zicha_buhege;
	EditText zicha_beizhu;
	Button commit;
	/**
	 * Option answers in the same order as jclist: entry i is the answer to item i.
	 */
	private ArrayList<Result>  list;

	/**
	 * Scored items only; each entry's getChose() is the index of its item in jclist.
	 */
	private ArrayList<PointResult>  pointlist;
	ArrayList<JcProjectBean> jclist;

	/**
	 * chose1 counts passing items and chose2 failing ones; chose3 is raised only in initview.
	 */
	private int chose1;
	private int chose2;
	private int chose3;
	/**
	 * Failed must-have items (option mode), or must-have items that lost 5 or more points (score
	 * mode); two or more make the verdict non-compliant and the mark "2".
	 */
	private int importNum=0;
	/**
	 * Set by a failed item whose onevoteveto is "1", or in score mode by a non-compliant verdict;
	 * it forces mark "2".
	 */
	private boolean isbuzhengc=false;
	private List<String> choselist;
/**
 * Filled by putfile with the uploaded copy of each picked photo: the same position, plus the
 * server's url and file id.
 */
private ArrayList<ImageBean> commitimgelist=new ArrayList<ImageBean>();
	private Dialog progress;
	Context context;
	/**
	 * Photos picked by the host; getPosition() is the index of the item each one documents.
	 */
	private ArrayList<ImageBean> imagelist=new ArrayList<ImageBean>();
	public JcResult(Context context){
		this.context = context;
	}

	/** Used when Android re-creates the fragment; onAttach then takes the host as context. */
	public JcResult(){
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (context == null) {
			context = activity;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_jcjg, container, false);
		initview(rootView);
		
		return rootView;
	}
	/**
	 * Total item count given by the host; the summary compares chose1 with it.
	 */
	private int size=0;
	private void initview(View view) {
		tvResult= (TextView) view.findViewById(R.id.tvResult);
		zicha_result= (EditText) view.findViewById(R.id.zicha_result);
		zicha_buhege= (EditText) view.findViewById(R.id.zicha_buhege);
		zicha_beizhu= (EditText) view.findViewById(R.id.zicha_beizhu);
		commit= (Button) view.findViewById(R.id.zicha_commmit);
		// Before the host supplies data both lists are empty, so the loop is skipped and, with
		// size 0, the summary takes the first branch.
		if(list==null){
			list=new ArrayList<>();
		}
		if(jclist==null){
			jclist=new ArrayList<>();
		}
		// jclist needs an entry for every index of list, since entry i of each is read together.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getChose().equals("正常")){
				chose1++;
			}else
			if(list.get(i).getChose().equals("不正常")){
				if(jclist.get(i).getOnevoteveto().equals("1")){
					isbuzhengc=true;
				}
				chose2++;
			}else if(list.get(i).getChose().equals("过期")){

				if(jclist.get(i).getOnevoteveto().equals("1")){
					isbuzhengc=true;
				}
				chose3++;
			}
		}

		if(chose1==size){
			zicha_result.setText("正常"+"\n"+size+"正常一共"+size+"项");
		}else{
			zicha_result.setText("不正常"+"\n"+chose1+"正常,"+chose2+"不正常,"+chose3+"过期,一共"+size+"项");
		}
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {//检查已选图片是否覆盖至少3个不同的巡查项
				ArrayList<Integer> clist = new ArrayList<>();
				if (imagelist == null || imagelist.size() < 3) {
					Toast.makeText(getActivity(), "请至少提供3个巡查进行现场取证", Toast.LENGTH_SHORT).show();
					return;
				}
				for (int i = 0; i < imagelist.size(); i++) {
					ImageBean ib = imagelist.get(i);
					int cposition = ib.getPosition();
					if (!clist.contains(cposition)) {
						clist.add(cposition);
					}
				}
				// Example: four photos at positions 0, 0, 1, 1 pass the size check but give only
				// two distinct positions, so the submit is refused.
				if (clist.size() < 3) {
					Toast.makeText(getActivity(), "请至少提供3个巡查进行现场取证", Toast.LENGTH_SHORT).show();
					return;
				}

				// The dialog stays up until mHandler handles a message, which comes from an upload
				// failure, from message 2, or from action after the post.
				showProgress();
				putfile();
			}
		});
	}
	 /**
	  * Built with no looper argument, so it runs on the thread that creates the fragment; the
	  * upload thread and the network callback post here so that views, toasts and commit() run on
	  * that thread.
	  */
	 private final Handler mHandler = new Handler() {

		  @Override
		  public void handleMessage(Message msg) {
		   super.handleMessage(msg);
			  // Each message dismisses the dialog first, whatever its kind.
			  dismissProgres();
		   switch (msg.what) {
		   case 0:
			   Toast.makeText(context, msg.obj==null?"请求失败，请稍后再试...":msg.obj.toString(), Toast.LENGTH_SHORT).show();
		    break;
		   case 1:
			   // A false reply only closes the dialog, and the host activity stays open.
			   boolean iscommit=(boolean) msg.obj;
			   if (iscommit){

				   Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
				   getActivity().finish();
			   }
			   break;
			   		case 2:
						commit();
						break;
		   default:
		    break;
		}
		  }
		 };
	/**
	 * Sends one record whose rItems hold a JSON object per jclist item, with file ids taken from
	 * commitimgelist, so it must follow a full putfile run.
	 */
	private void commit() {
		HashMap<String, String> map=new HashMap<>();
		map.put("partoiType",ConfigManager.getRoleId(getActivity()));
		map.put("invoke","submitRecords");
		map.put("result",zicha_result.getText().toString());
		map.put("address","");
		map.put("longitude","");
		map.put("latitude","");
		map.put("userPhone", ConfigManager.getPhoneNumber(getActivity()));
		map.put("qybh", ConfigManager.getEnterpriseNumber(getActivity()));
		List<JSONObject> rItems=new ArrayList<>();
		for(int i=0;i<jclist.size();i++){
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("content",jclist.get(i).getContent());
				String fileId="";
				// Joins with commas the ids of every uploaded photo for item i: photos at
				// positions 0, 2, 0 with ids a, b, c give item 0 "a,c", item 2 "b" and item 1 "".
				if(commitimgelist!=null){
					for(int j=0;j<commitimgelist.size();j++){
						if(commitimgelist.get(j).getPosition()==i){
							if(fileId.equals("")) {
								fileId=commitimgelist.get(j).getFileId();
							}else{
								fileId=fileId+","+commitimgelist.get(j).getFileId();
							}
						}
					}
				}
				jsonObject.put("fileId",fileId);
				// Every item gets the same value, the sum of chose2 and chose3.
				jsonObject.put("resultNumber",(chose2+chose3)+"");
				String ptype = jclist.get(i).getPointsType();
				// pointsType "1" sends the chosen option. Other types send the score entered for
				// this item (pointlist holds only the scored items, each with its position in
				// chose), or "0" when none was entered.
				if ("1".equals(ptype)) {
					jsonObject.put("itemResult",list.get(i).getChose());
				} else {
					String point = "0";
					for (int k = 0; pointlist != null && k < pointlist.size(); k++) {
						if (pointlist.get(k).getChose() == i) {
							point = pointlist.get(k).getPoint();
						}
					}
					jsonObject.put("itemResult", point);
				}


				jsonObject.put("itemId",jclist.get(i).id);
				rItems.add(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		map.put("rItems",rItems.toString());
		String mark;
		// Example: importNum 1 with no veto gives "1"; importNum 2, or any veto, gives "2".
		if (importNum<2 && !isbuzhengc){
			mark="1";
		}else {
			mark ="2";
		}
		map.put("mark",mark);


		Log.i("sun",map.toString());
		// Flag 1 sends the reply to the case 1 branch of action.
		new HttpMagagePost(context, this, map,1);

	}
	String standard="";
	/**
	 * Option-mode entry point, which needs the views to exist. Each choselist entry is split at
	 * its last colon into a chosemap key and value, so "a:b:c" maps "a:b" to "c"; changeview then
	 * recounts.
	 */
	public void getresult(ArrayList<Result>  list,int size,ArrayList<JcProjectBean> jclist,List<String> choselist,String standard){
		this.list=list;
		this.size=size;
		this.jclist=jclist;
		this.choselist=choselist;
		this.standard=standard;
		for(int i=0;i<choselist.size();i++){
			chosemap.put(choselist.get(i).substring(0,choselist.get(i).lastIndexOf(":")),choselist.get(i).substring(choselist.get(i).lastIndexOf(":")+1));
		}
		changeview();
	}

	/**
	 * Score-mode entry point. point is the overall score, parsed as a double, and each item's
	 * point must parse as an int.
	 */
	public void getpoint(ArrayList<PointResult>  list, int size,ArrayList<JcProjectBean> jclist, String point) {
		this.pointlist =list;
		this.size=size;
		this.jclist = jclist;
		// Reset so that a repeated call counts from zero.
		importNum=0;
		zicha_result.setText("标化分数:" + point);
		String txt = "";
		for (int i = 0; i < list.size(); i++) {
			PointResult pr = pointlist.get(i);
			String itemPoint = pointlist.get(i).getPoint();
			if("-".equals(pr.getSubtract())){
				// Example: an item at index 2 that loses 3 points gives a line starting "3、" and
				// ending "扣3分".
				String adds = (pr.getChose() + 1) + "、" + pr.getConString() + "         扣" + pointlist.get(i).getPoint() + "分"+ "\n" ;
				if(!"0".equals(itemPoint) && !"".equals(itemPoint)){
					txt=txt + adds;
				}else if(txt.contains(adds)){
					txt.replace(adds,"");
				}
			}

			if ("1".equals(pr.getIsMust())  && Integer.parseInt(pointlist.get(i).getPoint())>=5 ){
				importNum=importNum+1;
			}



		}
		// Example: a score of 58.5 is non-compliant, and so is a score of 80 with two must-have
		// items that each lost 5 or more points.
		if(Double.parseDouble(point)<60 || importNum>=2 ){
			tvResult.setText("不合规");
			tvResult.setTextColor(getResources().getColor(R.color.color_exception_red));
			isbuzhengc = true;
		}else{
			isbuzhengc = false;
			tvResult.setText("合规");
			tvResult.setTextColor(getResources().getColor(R.color.black));
		}

		zicha_buhege.setText(txt);
	}
	/**
	 * Maps each option value to its label. getresult builds it, and changeview looks up the chosen
	 * value in it.
	 */
	HashMap<String,String> chosemap=new HashMap<>();
	/**
	 * Stores the reference only; putfile reads the list when the upload runs.
	 */
	public void getimagelist(ArrayList<ImageBean> imagelist){
		this.imagelist=imagelist;
	}
	private void changeview() {

		// Counters are reset first, so each call recounts from scratch. An item passes when its
		// choice equals its standard; any other choice counts as failed and adds a line to the
		// failed list.
		this.chose1=0;
		this.chose2=0;
		this.chose3=0;
		importNum=0;
		isbuzhengc = false;
		String txt="";
		for(int i = 0; i<list.size(); i++){
		    	Log.e("123", "getChose"+list.get(i).getChose());
		    	if(list.get(i).getChose().equals(list.get(i).getStandard())){
		        chose1++;
		    	}else{

						if(jclist.get(i).getOnevoteveto().equals("1")){
							isbuzhengc=true;
						}
						if(list.get(i).getIsMust().equals("1")){
							importNum++;
						}
		       chose2++;
		       txt=txt+(i+1)+"、"+list.get(i).getConString()+"  "+chosemap.get(list.get(i).getChose())+"\n";
		    	}

		}
		if(chose1==size){
		    zicha_result.setText(size+"项合规,"+"一共"+size+"项");
		}else{
		    zicha_result.setText(chose1+"项合规,"+chose2+"项不合规,"+"一共"+size+"项");
		}

		zicha_buhege.setText(txt);
		// In option mode, a veto or two failed must-have items makes the verdict non-compliant.
		if(isbuzhengc || importNum>=2 ){
			tvResult.setText("不合规");
			tvResult.setTextColor(getResources().getColor(R.color.color_exception_red));
		}else{
			tvResult.setText("合规");
			tvResult.setTextColor(getResources().getColor(R.color.black));
		}

	}
	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		Log.e("123","自查提交结果==="+resultStr);
		switch (httpFlag){
			case 1:
				try {

					// A null reply counts as a failed submit.
					if (resultStr == null) {
						mHandler.sendMessage(mHandler.obtainMessage(0,"提交失败"));
						return;
					}
					boolean iscommit = ParseResponse.commit(resultStr);
					mHandler.sendMessage(mHandler
							.obtainMessage(1, iscommit));
				} catch (Exception e1) {
					// Parse errors reach the toast as the exception message, and a null message
					// falls back to the handler's default text.
					e1.printStackTrace();
					mHandler.sendMessage(mHandler
							.obtainMessage(0, e1.getMessage()));
				}
				break;

			default:
				break;
		}
	}
	private void putfile() {

		// Cleared before each attempt so that ids from an earlier failed run are not sent with
		// this one.
		commitimgelist.clear();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				FileHttpPostUtil postfile = null;
				try {
					postfile = new FileHttpPostUtil(HttpMagagePost.urlPath);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Uploads run one by one in list order, so commitimgelist follows the order of
				// imagelist.
				for (int i = 0; i < imagelist.size(); i++) {
					try {
						postfile.addTextParameter("invoke", "uploadFiles");
						File f = new File(imagelist.get(i).getPhotourl());
						// The compressed copy is named by its index, so copies in one run don't
						// collide; each one is deleted after its upload.
						File target = new File(TzFoodApplication.photocacheSaveDir + File.separator + i + ".jpg");
						File parent = target.getParentFile();
						if (!parent.exists())
							parent.mkdirs();
						try {
							compress(f.getAbsolutePath(), target);
						} catch (IOException e) {
							e.printStackTrace();
							// When compression fails the original photo is sent instead.
							target = null;
						}
						if (target != null && target.exists()) {
							postfile.addFileParameter("uploadFile", target);
						} else {
							postfile.addFileParameter("uploadFile", f);
						}

						byte[] bs = postfile.send();
						String str = new String(bs);
						String url = ParseResponse.parseurl(str);
						String id=ParseResponse.parsefileId(str);
						Log.e("123", "上传图片地址==" + url);
						if (commitimgelist == null) {
							commitimgelist = new ArrayList<ImageBean>();
						}
						ImageBean bean = new ImageBean();
						bean.setPosition(imagelist.get(i).getPosition());
						bean.setPhotourl(url);
						bean.setFileId(id);
						commitimgelist.add(bean);
						if (target != null && target.exists()) {
							target.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// An image that is not uploaded stops the submission, so no record goes
						// without its evidence.
						mHandler.sendMessage(mHandler.obtainMessage(0, "图片上传失败"));
						return;
					}
				}
				// Sent once every image is uploaded.
				Message message = new Message();
				message.what = 2;
				mHandler.sendMessage(message);
			}
		});
		thread.start();

	}

	/**
	 * Re-encodes the bitmap from BitmapUtils as JPEG at quality 100 into target; the stream is
	 * closed even if writing throws.
	 */
	public static void compress(String src, File target) throws IOException {
		Bitmap bm = BitmapUtils.getSmallmesBitmap(src, 480, 800);
		FileOutputStream fos = new FileOutputStream(target);
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}



	private void dismissProgres() {
		if (progress != null && progress.isShowing()) {

			progress.dismiss();
		}
	}

	private void showProgress() {

		// Created once and reused across submits.
		if (progress == null) {
			progress = Util.preparePorgresDialog(getActivity());
		}
		if (!progress.isShowing()) {

			progress.show();
		}
	}

}
