/*
 * Shows the inspection items loaded from the server and lets the user pick an option or type a
 * score per item and attach up to three photos each, reporting everything to the host through
 * ToImageList. Loading starts in onCreateView: getdata posts the request, action parses the reply
 * and sends message 1 to mHandler, which fills list and resultList. Messages 11, 13, 14 and 15
 * carry per-row actions identified by position, and MyTextWatcher sends 14 and 15. The handler
 * keeps shared state (resultList, pmap, shijipoints) up to date. Camera shots are decoded and
 * saved by saveBitmapFile on a worker thread, and message 12 then refreshes the list and hands the
 * photo paths to the host.
 */
package com.ibm.tz.tzfoodmanager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ibm.tz.tzfoodmanager.ConfigManager;
import com.ibm.tz.tzfoodmanager.R;
import com.ibm.tz.tzfoodmanager.TzFoodApplication;
import com.ibm.tz.tzfoodmanager.adapter.JcProJectAdapter;
import com.ibm.tz.tzfoodmanager.bean.DataMap;
import com.ibm.tz.tzfoodmanager.bean.ImageBean;
import com.ibm.tz.tzfoodmanager.bean.JcProjectBean;
import com.ibm.tz.tzfoodmanager.bean.PointResult;
import com.ibm.tz.tzfoodmanager.bean.Result;
import com.ibm.tz.tzfoodmanager.face.ToImageList;
import com.ibm.tz.tzfoodmanager.image.ImgFileListActivity;
import com.ibm.tz.tzfoodmanager.net.HttpMagagePost;
import com.ibm.tz.tzfoodmanager.net.HttpRequestListener;
import com.ibm.tz.tzfoodmanager.net.ParseResponse;
import com.ibm.tz.tzfoodmanager.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 监察项目列表
 **/
public class JcProject extends Fragment implements HttpRequestListener {
    /**
     * Set by the two-argument constructor, or from the host activity when Android re-creates the
     * fragment.
     */
    Context context;
    ListView listView;
    /**
     * Built over list and mHandler, so it shows list changes after notifyDataSetChanged.
     */
    JcProJectAdapter adapter;
    /**
     * Server items; replaced on message 1, and each item's photo list gains thumbnails in
     * saveBitmapFile.
     */
    ArrayList<JcProjectBean> list;
    /**
     * One Result per item at the same index as list; messages 1 and 13 write it and pass it whole
     * to the host.
     */
    ArrayList<Result> resultList;
    private Dialog progress;
    /**
     * Receives results, scores and photo paths; set by the two-argument constructor or by
     * onAttach.
     */
    ToImageList imageList;

    /**
     * Counter that names saved photos 1.jpg, 2.jpg and so on; a new instance counts from 1 again.
     */
    int bitmapid = 0;
    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Every saved photo path with its item position, in save order; given whole to the host on
     * message 12.
     */
    private ArrayList<ImageBean> photourllist;
    /**
     * Latest typed score per row position; a later message 14 for the same position replaces the
     * older entry.
     */
    Map<Integer, PointResult> pmap = new HashMap<>();
    /**
     * pmap's values in ascending position order, rebuilt on each message 14 and sent to the host.
     */
    ArrayList<PointResult> pp = new ArrayList<>();
    /**
     * Full score: sum of all items' points, set on message 1.
     */
    private int allpoints = 0;
    /**
     * Running score: starts equal to allpoints, and messages 14 and 15 add or take away typed
     * values by their sign.
     */
    private int shijipoints = 0;
    /**
     * Row of the last message 14; -1 until the first one arrives.
     */
    private int pointchose=-1;
    /**
     * Bound to the looper of the thread that built the fragment. Every message first hides the
     * progress dialog, so typing messages 14 and 15 also close it.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            dismissProgres();
            switch (msg.what) {
                case 0://失败
                    Toast.makeText(context, msg.obj == null ? "请求失败，请稍后再试..." : msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1://成功
                    // Replaces the items and sums their points; for example points 10, 20 and 20
                    // give allpoints 50.
                    list.clear();
                    list.addAll((ArrayList<JcProjectBean>) msg.obj);
                    allpoints = 0;
                    for (int i = 0; i < list.size(); i++) {
                        allpoints = allpoints + Integer.valueOf(list.get(i).getPoints());
                    }

                    // Scoring starts from the full score, 50 in the example, and typed values then
                    // move it up or down.
                    shijipoints=allpoints;
                    List<String> choselist = new ArrayList<>();
                    String getStandard = "";
                    // Only the first item sets the initial choice list; an empty list has none.
                    if (!list.isEmpty() && list.get(0).pointsType.equals("1")) {
                        DataMap dataMap = list.get(0).dataMap;
                        getStandard = list.get(0).getStandard();
                        String name = dataMap.name;
                        // Arrays.asList gives a fixed-size list of the first item's choices.
                        choselist = Arrays.asList(name.split(","));
                        choselist.get(0).substring(0, choselist.get(0).lastIndexOf(":"));

                    }


                    // Each Result starts with its choice equal to the item's standard, so an item
                    // the user never touches reports its standard.
                    for (int i = 0; i < list.size(); i++) {
                        Result result = new Result();
                        result.conString = list.get(i).getContent();
                        result.chose = list.get(i).getStandard();
                        result.standard = list.get(i).getStandard();
                        result.isMust = list.get(i).getIfmust();
                        resultList.add(result);
                    }

                    // The host gets every result plus the first item's choices; pointresult starts
                    // empty here, so message 14 needs message 1 to have run first.
                    imageList.setResult(resultList, resultList.size(), list, choselist, getStandard);
                    adapter.notifyDataSetChanged();
                    pointresult = new ArrayList<>();
                    break;
                case 404:
                    dismissProgres();
                    break;

                case 11:
                    // obj is the row position; it becomes the target of both the saved path's bean
                    // (photoPosition) and the thumbnail (choseItemPosition).
                    photoPosition = (int) msg.obj;
                    choseItemPosition = (int) msg.obj;
                    // At most three photos per item: a fourth tap only shows a toast.
                    if (list.get(photoPosition).getPhoto().size() < 3) {
                        creama(photoPosition);
                    } else {
                        Toast.makeText(context, "只允许拍摄3张照片", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 12:
                    dismissProgres();
                    // Sent after saving finishes; the host receives every path saved so far, not
                    // only the new one.
                    adapter.notifyDataSetChanged();
                    imageList.setimagelist(photourllist);
                    break;

                case 13:
                    List<String> choselist2 = new ArrayList<>();
                    String getStandard2 = "";
                    String ifmust = "";
                    // arg1 is the row and obj the picked text; a row whose pointsType is not "1"
                    // stores an empty standard and must flag and sends an empty choice list.
                    if (list.get(msg.arg1).pointsType.equals("1")) {
                        DataMap dataMap2 = list.get(msg.arg1).dataMap;
                        String name = dataMap2.name;
                        choselist2 = Arrays.asList(name.split(","));
                        getStandard2 = list.get(msg.arg1).getStandard();
                        ifmust = list.get(msg.arg1).ifmust;

                    }
                    resultList.get(msg.arg1).chose = (String) msg.obj;
                    resultList.get(msg.arg1).standard = getStandard2;
                    resultList.get(msg.arg1).isMust = ifmust;
                    imageList.setResult(resultList, resultList.size(), list, choselist2, getStandard2);
                    break;
                case 14:
                    // arg2 is the new value, already capped by MyTextWatcher; "+" adds it and "-"
                    // takes it away, while any other sign leaves the score as is but still records
                    // the entry.
                    int getpoint = msg.arg2;
                    String fuhao = (String) msg.obj;
                    if (fuhao.equals("+")) {
                        shijipoints = shijipoints + getpoint;
                    } else if (fuhao.equals("-")) {
                        shijipoints = shijipoints - getpoint;
                    }
                    Log.e("123", "pointchose"+pointchose);
                    Log.e("123", "msg.arg1"+msg.arg1);
                    pointchose=msg.arg1;

                    PointResult npointresult = new PointResult();
                    npointresult.chose=msg.arg1;//position
                    npointresult.conString = list.get(msg.arg1).getContent();
                    npointresult.point = String.valueOf(getpoint);
                    npointresult.subtract = list.get(msg.arg1).getSubtract();
                    npointresult.isMust = list.get(msg.arg1).getIfmust();
                    // pointresult grows with every edit, repeats included, while pmap keeps one
                    // entry per position.
                    pointresult.add(npointresult);

                    pmap.put(msg.arg1,npointresult);

                    Log.e("123", "总分"+allpoints);
                    Log.e("123", "实际分数"+shijipoints);

                    // Example: allpoints 50 and shijipoints 45 give 45 / 50 * 100, returned as
                    // "90.00".
                    String jisuan = KeepTwoDecimal(shijipoints, allpoints);
                    Log.e("123", "jisuan"+jisuan);
                    pp.clear();
                    // pmap cannot be empty after the put above, so sortMapByKey returns a map
                    // here, not null.
                    Map<Integer, PointResult>newPointmap =  sortMapByKey(pmap);
                    for (Integer key:newPointmap.keySet()) {

                        // Values are read back in key order, so scores entered for position 2 and
                        // then 0 leave pp in the order 0, 2.
                        pp.add(pmap.get(key));
                    }

                    imageList.setpoint(pp, resultList.size(), list, jisuan);
                    break;
                case 15:
                    // Arrives before the text changes and carries the old value, undoing its
                    // earlier effect so that the following message 14 leaves only the new value
                    // applied. Example with sign "-": old 2 and new 4 give +2 and then -4, so
                    // shijipoints drops by 2 overall.
                    int getpoint1 = msg.arg2;
                    String fuhao1 = (String) msg.obj;
                    if (fuhao1.equals("+")) {
                        shijipoints = shijipoints - getpoint1;
                    } else if (fuhao1.equals("-")) {
                        shijipoints = shijipoints + getpoint1;
                    }
                    break;
            }
        }
    };

    /**
     * Android re-creates fragments through this constructor; onAttach then takes context and
     * imageList from the host activity.
     */
    public JcProject() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (context == null) {
            context = activity;
            imageList = (ToImageList) activity;
        }
    }

    @SuppressLint("ValidFragment")
    public JcProject(Context context, ToImageList imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jcxm, container, false);
        initview(view);
        return view;
    }

    /**
     * Creates the lists and binds the adapter before the request starts; any reply reaches the
     * handler later as a message, after photourllist exists.
     */
    private void initview(View view) {
        listView = (ListView) view.findViewById(R.id.listview_xcxm);
        list = new ArrayList<>();
        resultList = new ArrayList<>();
        adapter = new JcProJectAdapter(getActivity(), list, mHandler);
        listView.setAdapter(adapter);
        getdata();
        photourllist = new ArrayList<>();


    }


    /**
     * Builds the getItems request from the stored user id, user type and enterprise type; action
     * handles its reply under httpFlag 1.
     */
    private void getdata() {
        HashMap<String, String> map = new HashMap<>();
        map.put("invoke", "getItems");
        map.put("userId", ConfigManager.getUserId(getActivity()));
        map.put("userType", ConfigManager.getPerson(getActivity()));
        map.put("enterpriseTypeId", ConfigManager.getEnterpriseTypeid(getActivity()));
        // The progress dialog stays up until the first handler message hides it.
        showProgress();
        new HttpMagagePost(context, this, map, 1);
    }

    @Override
    public void action(int actionCode, String resultStr, int httpFlag) {
        Log.e("123", "检查项目的返回===" + resultStr);
        switch (httpFlag) {
            case 1:
                try {
                    if (resultStr == null) {
                        mHandler.sendMessage(mHandler.obtainMessage(0, "暂无结果"));
                        return;
                    }


                    JSONObject jsonObject = new JSONObject(resultStr);
                    String code = jsonObject.optString("responsecode");
                    String message = jsonObject.optString("responsemessage");
                    // Only responsecode "1" counts as success; otherwise responsemessage is shown
                    // as the error text.
                    if ("1".equals(code)) {
                        ArrayList<JcProjectBean> list = ParseResponse.jcproject(resultStr);
                        mHandler.sendMessage(mHandler.obtainMessage(1, list));
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(0, message));
                    }
                } catch (Exception e) {
                    // Any exception during parsing, bad JSON included, becomes message 0 with a
                    // data-error text.
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(0, "数据错误"));
                }

                break;
        }
    }

    /*TreeMap 排序*/
    public Map<Integer,PointResult> sortMapByKey(Map<Integer,PointResult> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        Map<Integer,PointResult> sortedMap = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer key1, Integer key2) {
                int intKey1 = 0, intKey2 = 0;
                try {
                    intKey1 = key1;
                    intKey2 = key2;
                } catch (Exception e) {
                    intKey1 = 0;
                    intKey2 = 0;
                }
                return intKey1 - intKey2;
            }
        });
        sortedMap.putAll(oriMap);
        return sortedMap;
    }


    private String realurl;
    private int photoPosition;

    int choseItemPosition;
    ArrayList<PointResult> pointresult;

    /**
     * Clears one fixed file for the camera to write the full-size shot into, then opens the
     * camera. The existing file is deleted and recreated so each shot starts empty, and
     * onActivityResult reads the shot back from realurl.
     */
    private void creama(int i) {
        choseItemPosition = i;
        // The same file name is reused for every shot, so only the latest one is kept there.
        realurl = Environment.getExternalStorageDirectory().getPath() + "/TzFoodManager" + "/cache/photo/new" + ".jpg";
        File f = new File(realurl);
        // The camera cannot write into a folder that does not exist yet.
        f.getParentFile().mkdirs();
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
        Intent cameraIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(f);
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        // Started from the fragment, so the result comes to this fragment's onActivityResult.
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    private void imgfiles(int size) {
        int imsize = 3 - size;
        Intent intent = new Intent();
        intent.putExtra("size", imsize);
        intent.setClass(getActivity(), ImgFileListActivity.class);
        getActivity().startActivityForResult(intent, 11);
    }


    /**
     * 释放
     */
    private void dismissProgres() {
        if (null!=progress && progress.isShowing()) {
                progress.dismiss();
        }
    }

    /**
     * 显示
     */
    private void showProgress() {
        // Creates the dialog once and reuses it; show is skipped when it is already visible, so
        // repeated calls do not stack dialogs.
        if (null == progress) {
            progress = Util.preparePorgresDialog(getActivity());
        }
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Message message = new Message();

        switch (requestCode) {

            case CAMERA_REQUEST:
                if (Activity.RESULT_OK == resultCode) {

                    showProgress();
                    try {
                        // Decoding and saving the full-size image run off the handler's thread;
                        // the message created above then carries the outcome back. An
                        // OutOfMemoryError while decoding leaves photo null and so ends in 404.
                        Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                Bitmap photo = null;
                                try {
                                    photo = BitmapFactory.decodeFile(realurl);
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                // A shot that cannot be decoded adds no photo; 404 only hides the
                                // progress.
                                if (photo != null) {
                                    saveBitmapFile(photo);
                                    message.what = 12;
                                } else {
                                    message.what = 404;
                                }
                                mHandler.sendMessage(message);

                            }
                        });
                        thread.start();
                    } catch (Exception e) {
                        // If the thread cannot be started, 404 still hides the progress dialog.
                        message.what = 404;
                        mHandler.sendMessage(message);
                    }

                }
                break;
        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 under photoSaveDir with the next bitmapid and
     * records the path with photoPosition in photourllist. It then adds a thumbnail to the item at
     * choseItemPosition and recycles the passed bitmap. The bean is added before the file is
     * opened and removed again if opening fails.
     */
    public void saveBitmapFile(Bitmap bitmap) {
        bitmapid++;
        String filepath = TzFoodApplication.photoSaveDir + String.valueOf(bitmapid) + ".jpg";
        ImageBean bean = new ImageBean();
        bean.setPosition(photoPosition);
        bean.setPhotourl(filepath);
        photourllist.add(bean);
        File file = new File(filepath);
        // The folder must exist before the file inside it can be created.
        File dir=new File(TzFoodApplication.photoSaveDir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Nothing could be saved, so the photo is dropped.
            photourllist.remove(bean);
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //缩小图片
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes a thumbnail about a tenth of each side; the decoder may round the factor down to
        // 8, giving about 500x375 for a 4000x3000 shot.
        opts.inSampleSize = 10;
        Bitmap newbitmap = BitmapFactory.decodeFile(filepath, opts);

//        将图片赋值给点击的那一项
        Log.e("123", "选择的=" + choseItemPosition);
        // This thumbnail counts toward the three-photo limit checked on message 11.
        list.get(choseItemPosition).getPhoto().add(newbitmap);

        // The full-size bitmap is freed only after both the file and the thumbnail exist; the
        // caller must not use it afterwards.
        bitmap.recycle();
    }

    /**
     * Saves each picked file that can be decoded in turn, then sends a single message 12 for the
     * whole batch.
     */
    public void getimage(ArrayList<String> filesImg) {
        // Files that fail to decode are skipped; only Exception is caught, so an OutOfMemoryError
        // still propagates. Saved photos attach to the positions set by the last message 11.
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
        // Sent even when nothing was saved, so the view still refreshes and the progress dialog
        // hides.
        Message message = new Message();
        message.what = 12;
        mHandler.sendMessage(message);

    }

    /**
     * Returns d1 as a percentage of d2, computed in double with two decimals, for example 45 and
     * 50 giving "90.00". A d2 of 0 gives "NaN" for 0/0 or a signed "Infinity" otherwise, and the
     * decimal mark follows the default locale.
     */
    private static String KeepTwoDecimal(int d1, int d2) {
        double a = d1;
        double b = d2;
        double result = a / b * 100;
        return String.format("%.2f", result);
    }


}
