/*
 * Collects an inspection-and-rectification report (check date, found problem, inspector,
 * rectification date, measures, executor) plus up to three photos in each of two groups, then
 * submits it. Photos from the camera or a picked file list are saved as numbered JPEG files; their
 * paths go into url1 or url2 and their thumbnails into the two grids, with chose deciding the
 * group. On commit a background thread uploads group 1, mHandler then starts group 2, and tocommit
 * posts the form with the returned file ids. Background work and the HTTP callback reach the UI
 * only through mHandler messages: 0 error, 1 submit result, 2 group uploaded, 12 photo added, 404
 * hide progress.
 */
package com.ibm.tz.tzfoodmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ibm.tz.tzfoodmanager.adapter.PhotoAdapter;
import com.ibm.tz.tzfoodmanager.image.ImgFileListActivity;
import com.ibm.tz.tzfoodmanager.net.HttpMagagePost;
import com.ibm.tz.tzfoodmanager.net.HttpRequestListener;
import com.ibm.tz.tzfoodmanager.net.ParseResponse;
import com.ibm.tz.tzfoodmanager.util.BitmapUtils;
import com.ibm.tz.tzfoodmanager.util.FileHttpPostUtil;
import com.ibm.tz.tzfoodmanager.util.TimePickerView;
import com.ibm.tz.tzfoodmanager.util.TimeUtil;
import com.ibm.tz.tzfoodmanager.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 问题整改与反馈
 */
public class WentiShangbao extends BaseActivity implements View.OnClickListener,
		HttpRequestListener {

	EditText wentiriqi;// 检查日期
	EditText faxianwent;// 发现问题
	EditText jiancharen;// 检查人
	ImageView btn1;
	ImageView btn2;
	EditText zhengairiqi;// 整改日期
	EditText zhenggaicuoshi;// 整改措施
	EditText zhixingren;
	ImageView photo1;
	GridView photolist1;
	ImageView photo2;
	GridView photolist2;
	Button commit;

	PhotoAdapter adapter1;
	PhotoAdapter adapter2;

	/**
	 * Thumbnail lists shown by the two grids; their sizes also enforce the three-photo limit per
	 * group in AddPhoto.
	 */
	ArrayList<Bitmap> bitmaps1 = new ArrayList<Bitmap>();
	ArrayList<Bitmap> bitmaps2 = new ArrayList<Bitmap>();

	/**
	 * Full-size file paths to upload, appended by saveBitmapFile in the same order as the
	 * thumbnails.
	 */
	ArrayList<String> url1 = new ArrayList<String>();
	ArrayList<String> url2 = new ArrayList<String>();

	/**
	 * Server file ids filled by the upload thread in upload order and emptied at the start of
	 * every commit.
	 */
	ArrayList<String> photoid1 = new ArrayList<String>();
	ArrayList<String> photoid2 = new ArrayList<String>();

	private Dialog progress;
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * Set to 1 or 2 before the camera opens and read later by saveBitmapFile and message 12, so a
	 * result goes to the group tapped last.
	 */
	private int chose = 0;// 选择的哪个上传
	/**
	 * Counter shared by both groups so saved photo files never reuse a name within one screen.
	 */
	int bitmapid = 0;
	/**
	 * Fixed camera output path, kept in a field because the decode thread reads it after the
	 * camera returns.
	 */
	String realurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.wentishangbao);
		setMyTitle("问题整改与反馈");
		initview();
	}

	private void initview() {
		wentiriqi = (EditText) findViewById(R.id.went_jcriqi);
		faxianwent = (EditText) findViewById(R.id.faxianwent);
		jiancharen = (EditText) findViewById(R.id.jiancharen);
		zhengairiqi = (EditText) findViewById(R.id.zhenggairiqi);
		zhenggaicuoshi = (EditText) findViewById(R.id.zhengaicuoshi);
		zhixingren = (EditText) findViewById(R.id.zhixingren);
		btn1 = (ImageView) findViewById(R.id.btn1);
		btn1.setOnClickListener(this);
		btn2 = (ImageView) findViewById(R.id.btn2);
		btn2.setOnClickListener(this);
		photo1 = (ImageView) findViewById(R.id.photo1);
		photo1.setOnClickListener(this);
		photo2 = (ImageView) findViewById(R.id.photo2);
		photo2.setOnClickListener(this);
		photolist1 = (GridView) findViewById(R.id.photo_list1);
		adapter1 = new PhotoAdapter(getApplicationContext(), bitmaps1);
		photolist1.setAdapter(adapter1);
		photolist2 = (GridView) findViewById(R.id.photo_list2);
		adapter2 = new PhotoAdapter(getApplicationContext(), bitmaps2);
		photolist2.setAdapter(adapter2);
		commit = (Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both date buttons pick day precision and write the text as yyyy-MM-dd.
		TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
		String format = "yyyy-MM-dd";

		switch (v.getId()) {
		case R.id.photo1:
			chose = 1;
			AddPhoto();
			break;
		case R.id.photo2:
			chose = 2;
			AddPhoto();
			break;
		case R.id.btn1: {
			closeWindowSoft(v);
			TimeUtil.alertTimerPicker(WentiShangbao.this, type, format,
					new TimeUtil.TimerPickerCallBack() {
						@Override
						public void onTimeSelect(String date) {
							wentiriqi.setText(date);
						}
					});
		}
			break;
		case R.id.btn2: {
			closeWindowSoft(v);
			TimeUtil.alertTimerPicker(WentiShangbao.this, type, format,
					new TimeUtil.TimerPickerCallBack() {
						@Override
						public void onTimeSelect(String date) {
							zhengairiqi.setText(date);
						}
					});
		}
			break;
		case R.id.commit:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		// Fields are checked in screen order; only the first empty one gets a toast and nothing is
		// sent.
		if (wentiriqi.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请选择检查日期", Toast.LENGTH_SHORT)
					.show();
		} else if (faxianwent.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写发现的问题",
					Toast.LENGTH_SHORT).show();
		} else if (jiancharen.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请选择检查人", Toast.LENGTH_SHORT)
					.show();
		} else if (zhengairiqi.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请选择整改日期",
					Toast.LENGTH_SHORT).show();
		} else if (zhenggaicuoshi.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写整改措施",
					Toast.LENGTH_SHORT).show();
		} else if (zhixingren.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请选择执行人", Toast.LENGTH_SHORT)
					.show();
		} else {
			showProgress();
			// Ids are cleared because every commit uploads all photos again, so a retry after a
			// failed upload does not keep ids from the earlier attempt.
			photoid1.clear();
			photoid2.clear();
			putphoto(1, url1);
		}
	}

	/**
	 * Runs on the main thread, so widgets, toasts and the progress dialog are touched only here.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				dismissProgres();
				String rs = "请求失败，请稍后再试...";
				if (msg.obj != null) {
					rs = msg.obj.toString();
				}
				Toast.makeText(getApplicationContext(), rs, Toast.LENGTH_SHORT)
						.show();
			}
				break;
			case 1: {
				dismissProgres();
				// obj is the Boolean that action parsed from the submit response.
				boolean issuccess = (Boolean) msg.obj;
				if (issuccess) {
					Toast.makeText(getApplicationContext(), "上报成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "上报失败，请重新上报",
							Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case 2: {
				// 第一组图片上传完后上传第二组，第二组完成后提交
				int position = msg.arg1;
				// arg1 tells which group just finished: 1 chains the upload of url2, 2 moves on to
				// the form post.
				if (position == 1) {
					putphoto(2, url2);
				} else if (position == 2) {
					tocommit();
				}
			}
				break;
			case 12: {

				dismissProgres();
				Log.e("123", "这里");
				Log.e("123", "chose" + chose);
				// The thumbnail was already added by saveBitmapFile; only the adapter of the
				// current group is refreshed.
				if (chose == 1) {
					adapter1.notifyDataSetChanged();
				} else if (chose == 2) {
					adapter2.notifyDataSetChanged();
				}
			}
				break;
			case 404:
				dismissProgres();
				break;
			}
		}
	};

	private void tocommit() {
		// Builds the submitRectification form from the text fields and the uploaded id lists.
		HashMap<String, String> commit = new HashMap<String, String>();
		commit.put("invoke", "submitRectification");
		commit.put("checkTime", wentiriqi.getText().toString());
		commit.put("questionDesc", faxianwent.getText().toString());
		String fileId = "";
		// Ids are joined with commas, e.g. ids a and b give "a,b"; no photos give an empty string.
		for (int j = 0; j < photoid1.size(); j++) {
			if (fileId.equals("")) {
				fileId = photoid1.get(j);
			} else {
				fileId = fileId + "," + photoid1.get(j);
			}
		}
		commit.put("questionFileIds", fileId);
		// checkUser and executor are the inspector and executor typed in; createUserId is the
		// logged-in user's id.
		commit.put("checkUser", jiancharen.getText().toString());
		commit.put("rectificationTime", zhengairiqi.getText().toString());
		commit.put("rectificationDesc", zhenggaicuoshi.getText().toString());
		String rectificationFileIds = "";
		for (int j = 0; j < photoid2.size(); j++) {
			if (rectificationFileIds.equals("")) {
				rectificationFileIds = photoid2.get(j);
			} else {
				rectificationFileIds = rectificationFileIds + ","
						+ photoid2.get(j);
			}
		}
		commit.put("rectificationFileIds", rectificationFileIds);
		commit.put("executor", zhixingren.getText().toString());
		commit.put("createUserId",
				ConfigManager.getUserId(getApplicationContext()));
		// The flag 1 makes the response arrive in action under case 1.
		new HttpMagagePost(WentiShangbao.this, WentiShangbao.this, commit, 1);
	}

	// 上传图片接口
	private void putphoto(final int position, final ArrayList<String> url) {

		// Uploads run off the main thread, one file per send, and report back only through
		// mHandler.
		Thread thread = new Thread(new Runnable() {

			public void run() {
				FileHttpPostUtil postfile = null;
				try {
					// If construction fails postfile stays null, so the first iteration throws
					// inside the try and message 0 is sent; an empty list skips the loop and sends
					// message 2 at once.
					postfile = new FileHttpPostUtil(HttpMagagePost.urlPath);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				for (int i = 0; i < url.size(); i++) {
					try {
						postfile.addTextParameter("invoke", "uploadFiles");
						File f = new File(url.get(i));
						// The temporary copy is named by index, e.g. the second photo becomes
						// 1.jpg in the cache folder, and it is deleted after its upload.
						File target = new File(
								TzFoodApplication.photocacheSaveDir
										+ File.separator + i + ".jpg");
						File parent = target.getParentFile();
						if (!parent.exists()) {
							parent.mkdirs();
						}
						// On an IOException the original file is uploaded instead of the reduced
						// copy.
						try {
							compress(f.getAbsolutePath(), target);
						} catch (IOException e) {
							e.printStackTrace();
							target = null;
						}
						if (target != null && target.exists()) {
							postfile.addFileParameter("uploadFile", target);
						} else {
							postfile.addFileParameter("uploadFile", f);
						}

						// send blocks this thread; the response bytes are decoded with the
						// platform default charset before the file id is parsed.
						byte[] bs = postfile.send();
						String response = new String(bs);
						ParseResponse.parseurl(response);
						String getfileId = ParseResponse.parsefileId(response);
						Log.e("123", "上传图片地址==" + url);
						if (position == 1) {
							photoid1.add(getfileId);
						} else {
							photoid2.add(getfileId);
						}
						if (target != null && target.exists()) {
							target.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A photo that is not uploaded stops the report, so it is never sent without it.
						mHandler.sendMessage(mHandler.obtainMessage(0, "图片上传失败"));
						return;
					}
				}
				// Sent only after every file in the group uploaded without an exception.
				Message message = new Message();
				message.arg1 = position;
				message.what = 2;
				mHandler.sendMessage(message);
			}
		});
		thread.start();

	}

	private void AddPhoto() {
		// Any chose other than 2 is counted against group 1.
		if ((chose == 2 ? bitmaps2 : bitmaps1).size() < 3) {
			creama();
		} else {
			Toast.makeText(getApplicationContext(), "只允许拍摄3张照片",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void imgfiles(int size) {
		// Passes the number of free slots, e.g. one photo already taken gives 2; the picked paths
		// come back as request 11.
		int imsize = 3 - size;
		Intent intent = new Intent();
		intent.putExtra("size", imsize);
		intent.setClass(getApplicationContext(), ImgFileListActivity.class);
		startActivityForResult(intent, 11);
	}

	private void creama() {
		// The same new.jpg is reused for every shot; saveBitmapFile copies it to a numbered file
		// before the next shot.
		realurl = Environment.getExternalStorageDirectory().getPath()
				+ "/TzFoodManager/cache/photo/new" + ".jpg";
		File f = new File(realurl);
		// The camera cannot write into a folder that does not exist yet.
		f.getParentFile().mkdirs();
		// An existing file is deleted and recreated so a cancelled shot cannot leave an earlier
		// picture behind.
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				f.delete();
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 新建一个拍照的intent
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f)); // 图片文件存储路径
		startActivityForResult(cameraIntent, CAMERA_REQUEST); // 开始拍照
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final Message message = new Message();
		switch (requestCode) {
		// Each returned path that decodes is saved like a camera shot into the current group;
		// undecodable paths are skipped, and 12 refreshes the grid afterwards.
		case 11:
			if (data != null) {
				ArrayList<String> filesImg = data
						.getStringArrayListExtra("files");

				for (int i = 0; i < filesImg.size(); i++) {
					Bitmap bm = null;
					try {
						bm = BitmapFactory.decodeFile(filesImg.get(i));
					} catch (Exception e) {
					}
					if (bm != null) {
						saveBitmapFile(bm);
					}
				}
				message.what = 12;
				mHandler.sendMessage(message);
			}

			break;
		case CAMERA_REQUEST:
			// A cancelled or failed capture does nothing, and no progress dialog is opened.
			if (resultCode == RESULT_OK) {
				showProgress();
				try {
					// Decoding a full camera image is done off the main thread; the final message
					// object is filled there and handed to mHandler.
					new Thread(new Runnable() {
						public void run() {
							Bitmap photo = null;
							try {
								photo = BitmapFactory.decodeFile(realurl);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
							// A shot that cannot be decoded adds no photo; 404 only hides the progress.
							if (photo != null) {
								saveBitmapFile(photo);
								message.what = 12;
							} else {
								message.what = 404;
							}
							mHandler.sendMessage(message);
						}
					}).start();

				} catch (Exception e) {
					message.what = 404;
					mHandler.sendMessage(message);
					return;
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Safe to call when no dialog was ever created or it is already hidden.
	 */
	private void dismissProgres() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * The dialog is created once and reused for every later progress display.
	 */
	private void showProgress() {
		if (progress == null) {
			progress = Util.preparePorgresDialog(this);
		}
		if (!progress.isShowing()) {
			progress.show();
		}
	}

	public void saveBitmapFile(Bitmap bitmap) {
		// The counter is increased first, so the first photo is saved as 1.jpg, the next as 2.jpg,
		// across both groups.
		bitmapid += 1;
		String url = TzFoodApplication.photoSaveDir + String.valueOf(bitmapid)
				+ ".jpg";
		if (chose == 1) {
			url1.add(url);
		} else if (chose == 2) {
			url2.add(url);
		}
		File f = new File(url);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Nothing could be saved, so the photo is dropped.
			url1.remove(url);
			url2.remove(url);
			return;
		}
		// The full-quality copy on disk is what gets uploaded; the bitmap in memory is only used
		// for the grid.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reads the saved file back with a sample size of 10 to get a small thumbnail for the
		// grid.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 10;
		Bitmap newbitmap = BitmapFactory.decodeFile(url, opts);
		if (chose == 1) {
			bitmaps1.add(newbitmap);
		} else if (chose == 2) {
			bitmaps2.add(newbitmap);
		}
		// The decoded source bitmap is freed here, so callers must not use it after this call.
		bitmap.recycle();
	}

	public static void compress(String src, File target) throws IOException {
		// Gets a bitmap for src from BitmapUtils with 480 and 800 as arguments, writes it as JPEG
		// quality 100 and always closes the stream; an IOException goes to the caller.
		Bitmap bm = BitmapUtils.getSmallmesBitmap(src, 480, 800);

		FileOutputStream fos = new FileOutputStream(target);

		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}

	}

	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		Log.e("123", "问题整改返回==" + resultStr);
		// Only the submit call with flag 1 is handled; a null response or a parse exception
		// becomes message 0 and a parsed result becomes message 1.
		switch (httpFlag) {
		case 1: {
			try {
				if (resultStr == null) {
					mHandler.sendMessage(mHandler.obtainMessage(0, "上报失败"));
				} else {
					Boolean issuccess = ParseResponse.returninfo(resultStr);
					mHandler.sendMessage(mHandler.obtainMessage(1, issuccess));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(0, e.getMessage()));
			}
		}
			break;

		default:
			break;
		}
	}
	  /**
	   * Hides the soft keyboard before a date picker opens; any exception is ignored because the
	   * picker works either way.
	   */
	  private void closeWindowSoft(View v) {
	        try {
	            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        } catch (Exception e) {
	        }
	    }
}
