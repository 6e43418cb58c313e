/*
 * A form for reporting a major problem: a check date from a picker, a description, a checker, and
 * up to three camera photos. Each photo is saved as a full-size JPEG, and its path goes into url1
 * with a small copy in bitmaps1 for the grid. On commit the required fields are checked, and a
 * background thread then uploads each photo in turn and collects the returned file ids. When the
 * uploads finish, handler message 2 runs tocommit on the main thread, which posts the form with
 * the ids joined by commas. The server reply reaches action, which passes it back through mHandler
 * so that every toast and view change happens on the main thread.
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

public class BigWentiShangbao extends BaseActivity implements
		View.OnClickListener, HttpRequestListener {
	EditText wentiriqi;
	EditText faxianwent;
	EditText jiancharen;
	EditText zhengairiqi;
	EditText zhenggaicuoshi;
	EditText zhixingren;
	Button commit;

	ImageView btn1;
	ImageView photo1;
	ImageView btn2;
	ImageView photo2;
	GridView photolist1;
	GridView photolist2;
	/**
	 * Downscaled thumbnails shown in photolist1, one per saved photo.
	 */
	ArrayList<Bitmap> bitmaps1 = new ArrayList<Bitmap>();
	/**
	 * Paths of the full-size saved JPEGs, in shot order; these are what gets uploaded.
	 */
	ArrayList<String> url1 = new ArrayList<String>();
	ArrayList<String> photourl1 = new ArrayList<String>();
	/**
	 * File ids returned by the upload, refilled on each commit and joined into questionFileIds.
	 */
	ArrayList<String> photoid1 = new ArrayList<String>();
	PhotoAdapter adapter1;
	private Dialog progress;
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * Which photo set new shots belong to; only value 1 stores anything in the lists, and it is
	 * set when photo1 is tapped.
	 */
	private int chose = 0;
	/**
	 * Fixed path the camera writes into, read back in onActivityResult; each new shot replaces the
	 * last one.
	 */
	String realurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.bigwentishangbao);
		setMyTitle("重大问题上报");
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
		photo1 = (ImageView) findViewById(R.id.photo1);
		photo1.setOnClickListener(this);
		photolist1 = (GridView) findViewById(R.id.photo_list1);
		adapter1 = new PhotoAdapter(this.getApplicationContext(), bitmaps1);
		photolist1.setAdapter(adapter1);
		commit = (Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A picked day is written back into the field as text in the yyyy-MM-dd pattern.
		TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
		String format = "yyyy-MM-dd";
		switch (v.getId()) {
		case R.id.btn1:
			// Hides the keyboard so it does not cover the picker.
			closeWindowSoft(v);
			TimeUtil.alertTimerPicker(this, type, format,
					new TimeUtil.TimerPickerCallBack() {
						@Override
						public void onTimeSelect(String date) {
							wentiriqi.setText(date);
						}
					});
			break;
		case R.id.photo1:
			chose = 1;
			AddPhoto();
			break;
		case R.id.commit:
			commit();
			break;
		case R.id.btn2:
			closeWindowSoft(v);
			TimeUtil.alertTimerPicker(this, type, format,
					new TimeUtil.TimerPickerCallBack() {
						@Override
						public void onTimeSelect(String date) {
							zhengairiqi.setText(date);
						}
					});
			break;
		case R.id.photo2:
			chose = 2;
			AddPhoto();
			break;

		default:
			break;
		}

	}

	private void commit() {
		// The fields are checked in order, and only the first empty one raises a toast. Only the
		// date, the description and the checker are required.
		if (wentiriqi.getText().toString().equals("")) {
			Toast.makeText(this.getApplicationContext(), "请选择检查日期", Toast.LENGTH_SHORT).show();
		} else if (faxianwent.getText().toString().equals("")) {
			Toast.makeText(this.getApplicationContext(), "请填写发现的问题", Toast.LENGTH_SHORT).show();
		} else if (jiancharen.getText().toString().equals("")) {
			Toast.makeText(this.getApplicationContext(), "请选择检查人", Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			// Cleared so a repeated commit does not resend ids from an earlier attempt.
			photourl1.clear();
			photoid1.clear();
			// Position 1 tells putphoto to store results in photourl1 and photoid1 and to send
			// arg1 = 1 back with message 2.
			putphoto(1, url1);
		}
	}

	// 提交问题上报
	private void tocommit() {
		HashMap<String, String> commit = new HashMap<String, String>();
		commit.put("invoke", "subImportantQuestions");
		commit.put("checkTime", wentiriqi.getText().toString());
		commit.put("questionDesc", faxianwent.getText().toString());
		String fileId = "";
		// Joins the ids with commas, for example a, b, c gives "a,b,c"; with no photos the field
		// is sent as an empty string.
		for (int j = 0; j < photoid1.size(); j++) {
			if (fileId.equals("")) {
				fileId = photoid1.get(j);
			} else {
				fileId += "," + photoid1.get(j);
			}
		}
		commit.put("questionFileIds", fileId);
		commit.put("checkUser", jiancharen.getText().toString());
		// Read from saved preferences; it is null if no user id was ever stored.
		commit.put("createUserId", ConfigManager.getUserId(this.getApplicationContext()));
		// Flag 1 is the value action switches on to handle this reply.
		new HttpMagagePost(this, this, commit, 1);
	}

	// 逐张压缩并上传图片，完成后提交上报
	private void putphoto(final int position, final ArrayList<String> url) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				FileHttpPostUtil postfile = null;
				try {
					// One FileHttpPostUtil is created for the whole batch and used for every photo
					// in the loop.
					postfile = new FileHttpPostUtil(HttpMagagePost.urlPath);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				for (int i = 0; i < url.size(); i++) {
					try {
						postfile.addTextParameter("invoke", "uploadFiles");

						File f = new File(url.get(i));
						// The compressed copy is named by loop index (0.jpg, 1.jpg, 2.jpg) in the
						// photo cache folder and deleted after its upload.
						File target = new File(
								TzFoodApplication.photocacheSaveDir
										+ File.separator + i + ".jpg");
						File parent = target.getParentFile();
						if (!parent.exists()) {
							parent.mkdirs();
						}
						try {
							// When compression throws or leaves no file, the original full-size
							// JPEG is uploaded instead.
							compress(f.getAbsolutePath(), target);
						} catch (IOException e) {
							target =null;
							e.printStackTrace();
						}
						if (target==null||!target.exists()) {
							postfile.addFileParameter("uploadFile", f);
						} else {
							postfile.addFileParameter("uploadFile", target);
						}
					
						byte[] bs=postfile.send();
						
						// The reply bytes are decoded with the platform default charset before the
						// url and file id are parsed out.
						String response = new String(bs);
						String geturl = ParseResponse.parseurl(response);
						String getfileId = ParseResponse.parsefileId(response);
						Log.e("123", "上传图片地址==" + url);
						if (position == 1) {
							photourl1.add(geturl);
							photoid1.add(getfileId);
						}
						if(target!=null&&target.exists()){
							target.delete();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// A photo that is not uploaded stops the report, so it is never sent without it.
						mHandler.sendMessage(mHandler.obtainMessage(0, "图片上传失败"));
						return;
					}

				}
				// Sent only after every photo has uploaded, or at once when url1 is empty; the
				// handler then calls tocommit.
				Message message = new Message();
				message.arg1 = position;
				message.what = 2;
				mHandler.sendMessage(message);
			}
		});
		thread.start();
	}

	private void AddPhoto() {
		// The limit is counted from the thumbnails already added, so a fourth shot is refused with
		// a toast.
		if (bitmaps1.size() < 3) {
			creama();
		} else {
			Toast.makeText(getApplicationContext(), "只允许拍摄3张照片", Toast.LENGTH_SHORT).show();
		}
	}

	private void imgfiles(int size) {
		int imsize = 3 - size;
		Intent intent = new Intent();
		intent.putExtra("size", imsize);
		intent.setClass(this.getApplicationContext(), ImgFileListActivity.class);
		startActivityForResult(intent, 11);
	}

	private void creama() {
		realurl = Environment.getExternalStorageDirectory().getPath()
				+ "/TzFoodManager/cache/photo/new" + ".jpg";
		File f = new File(realurl);
		// The camera cannot write into a folder that does not exist yet.
		f.getParentFile().mkdirs();
		// An old file at this path is deleted and recreated, so the camera always writes into an
		// empty file.
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			try {
				f.delete();
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// One message object is shared by both request branches, so only one send happens per
		// result.
		final Message message = new Message();
		switch (requestCode) {
		case CAMERA_REQUEST:
			// Decoding runs off the main thread, and message 12 then hides the progress dialog and
			// refreshes the grid.
			if (RESULT_OK == resultCode) {
				showProgress();
				try {

					new Thread(new Runnable() {

						@Override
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
				}
			}
			break;
		// Picked files are decoded on the main thread, and any that fail to decode are skipped
		// without a toast.
		case 11:
			if (data != null) {
				ArrayList<String> filesImg = data.getStringArrayListExtra("files");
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
				// Sent even when no file decoded, so the grid refresh and dialog dismissal still
				// run.
				message.what = 12;
				mHandler.sendMessage(message);
			}
			break;
		default:
			break;
		}
	}

	private void dismissProgres() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * One dialog is created lazily and reused, so repeated calls never stack dialogs.
	 */
	private void showProgress() {
		if (progress == null)
			progress = Util.preparePorgresDialog(this);
		if (!progress.isShowing())
			progress.show();
	}

	/**
	 * Counter that names saved photos 1.jpg, 2.jpg and so on; it starts at 0 for each new instance
	 * of this screen, so names repeat across visits.
	 */
	int bitmapid = 0;

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there. Codes: 0 is an error toast, 1 is the server verdict, 2 means the uploads are done, 12
	 * means photos were added, and 404 means a shot could not be decoded.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismissProgres();
				Toast.makeText(
						getApplicationContext(),
						null == msg.obj ? "请求失败，请稍后再试..." : msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				dismissProgres();
				// obj is the Boolean that action parsed from the server reply; success closes the
				// screen.
				boolean issuccess = (Boolean) msg.obj;
				if (issuccess) {
					Toast.makeText(getApplicationContext(), "上报成功",
							Toast.LENGTH_SHORT).show();
					BigWentiShangbao.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "上报失败，请重新上报",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				tocommit();
				break;
			case 12:
				dismissProgres();
				Log.e("123", "这里");
				Log.e("123", "chose" + chose);
				// Only set 1 has an adapter, so other values refresh nothing.
				if (chose == 1) {
					adapter1.notifyDataSetChanged();
				}
				break;
			case 404:
				dismissProgres();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Writes the bitmap as a full-quality JPEG under photoSaveDir, adds its path to url1, then
	 * reads back a downsampled copy for the grid and frees the original.
	 */
	public void saveBitmapFile(Bitmap bitmap) {
		bitmapid++;
		String url = TzFoodApplication.photoSaveDir + String.valueOf(bitmapid)
				+ ".jpg";
		if (chose == 1) {
			url1.add(url);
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
			return;
		}

		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The decoder rounds the sample size down to a power of two, so 10 acts as 8: a
		// 2400-pixel-wide shot gives a 300-pixel-wide thumbnail.
		opts.inSampleSize = 10;
		Bitmap newbitmap = BitmapFactory.decodeFile(url, opts);
		if (chose == 1) {
			bitmaps1.add(newbitmap);
		}
		// The full-size bitmap is no longer needed once it is written, so its pixel memory is
		// released now.
		bitmap.recycle();
	}

	/**
	 * Scales the source through BitmapUtils with bounds 480 and 800 and writes it as JPEG to
	 * target; the stream is closed even when writing throws.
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

	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		Log.e("123", "问题整改返回==" + resultStr);
		switch (httpFlag) {
		case 1:
			try {
				if (null == resultStr) {
					mHandler.sendMessage(mHandler.obtainMessage(0, "上报失败"));
					return;
				}
				Boolean issuccess = ParseResponse.returninfo(resultStr);
				mHandler.sendMessage(mHandler.obtainMessage(1, issuccess));
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(0, e.getMessage()));
			}
			break;

		default:
			break;
		}
	}

	private void closeWindowSoft(View v) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
}
