/*
 * Registers an enterprise account through several server round trips that share this activity's
 * fields. On start, enterprise types load into parallel name and id lists. Picking a type clears
 * the chosen role and loads that type's roles the same way. The verify button looks the licence
 * number up through HttpMagagePost, whose reply comes back through action and then mHandler, which
 * fills in the enterprise name and enterpriseNumber; the SMS button takes the same route and also
 * starts a countdown on the button. register then checks the inputs in a fixed order and posts
 * them with the password DES-encrypted, closing the screen once the server reports success.
 */
package com.ibm.tz.tzfoodmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.tz.tzfoodmanager.bean.RequestOk;
import com.ibm.tz.tzfoodmanager.bean.RoleList;
import com.ibm.tz.tzfoodmanager.des.DESUtil;
import com.ibm.tz.tzfoodmanager.net.HttpMagagePost;
import com.ibm.tz.tzfoodmanager.net.HttpRequestListener;
import com.ibm.tz.tzfoodmanager.net.ParseResponse;
import com.ibm.tz.tzfoodmanager.util.JsonUtil;
import com.ibm.tz.tzfoodmanager.util.ToastUtil;
import com.ibm.tz.tzfoodmanager.util.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class Register extends BaseActivity implements View.OnClickListener,
        HttpRequestListener {

    EditText xukezhenghao, qiyemingcheng, shoujihao, yanzhengma, mima, querenmima;
    TextView guanliyuan,zhutileixing ;//管理员角色
    Button yanzheng, huoqu, zhuce;

    String guanli = "", leixing = "";
    /**
     * Each name list runs parallel to the id list below it: index i of roleNameList names the role
     * whose id is at index i of roleIdList. The picker dialogs rely on this to turn a tapped
     * position into an id. The network callbacks clear and refill each pair together.
     */
    List<String> roleNameList = new ArrayList<String>();
    List<String> roleIdList = new ArrayList<String>();
    List<String> typeNameList = new ArrayList<String>();
    List<String> typeIdList = new ArrayList<String>();

    /**
     * Both stay null until the user picks from a dialog. register refuses to send while either is
     * empty, and picking a new type sets roleId back to null.
     */
    private String roleId, enterpriseTypeId;//保存的id

    /**
     * Filled only by a successful licence lookup in mHandler, and sent as is in the register
     * request.
     */
    private String enterpriseNumber;
    /**
     * Created lazily by showProgress and then reused, so one dialog instance serves every lookup.
     */
    private Dialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseSetContentView(R.layout.register);
        setMyTitle("注册");
        initview();

    }

    private void initview() {
        xukezhenghao = (EditText) findViewById(R.id.xukezhenghao);
        qiyemingcheng = (EditText) findViewById(R.id.qiyemingcheng);
        shoujihao = (EditText) findViewById(R.id.shoujihao);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        mima = (EditText) findViewById(R.id.mima);
        querenmima = (EditText) findViewById(R.id.querenmima);
        guanliyuan = (TextView) findViewById(R.id.guanliyuanjuese);
        zhutileixing = (TextView) findViewById(R.id.zhutileixing);


        yanzheng = (Button) findViewById(R.id.yanzhengbtn);
        huoqu = (Button) findViewById(R.id.huoquyanzhengma);
        zhuce = (Button) findViewById(R.id.register);

        yanzheng.setOnClickListener(this);
        huoqu.setOnClickListener(this);
        zhuce.setOnClickListener(this);
        guanliyuan.setOnClickListener(this);//管理员角色
        zhutileixing.setOnClickListener(this);

        // Types are fetched as soon as the views exist, so the type picker has entries by the time
        // the user taps it; until the reply arrives the list is empty and a tap does nothing.
        getEnterpriseTypes();
    }

    /**
     * 获取企业类型
     */
    private void getEnterpriseTypes() {
        OkGo.post(HttpMagagePost.urlPath)
                .params("invoke", "getEnterpriseTypes")
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        RoleList roleList = JsonUtil.json2bean(s, RoleList.class);
                        List<RoleList.RoleBean> result = roleList.getResult();

                        // Clearing comes before the empty check, so an empty or missing result
                        // leaves no stale entries and the type dialog will not open.
                        typeNameList.clear();
                        typeIdList.clear();

                        if (result == null || result.size() <= 0) {
                            return;
                        }

                        // Names and ids are added in the same pass so their indexes stay aligned.
                        for (RoleList.RoleBean rb : result) {
                            typeNameList.add(rb.getName());
                            typeIdList.add(rb.getId());
                        }

                    }
                });
    }

    /**
     * 获取审批角色
     */
    private void getRoles(String code) {
        //获取审批角色
        OkGo.post(HttpMagagePost.urlPath)
                .params("invoke", "getRoles")
                .params("typeId", code)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        RoleList roleList = JsonUtil.json2bean(s, RoleList.class);
                        List<RoleList.RoleBean> result = roleList.getResult();

                        // As with types, a type that returns no roles leaves both lists empty, so
                        // the role picker shows nothing rather than the roles of an earlier type.
                        roleNameList.clear();
                        roleIdList.clear();

                        if (result == null || result.size() <= 0) {
                            return;
                        }

                        for (RoleList.RoleBean rb : result) {
                            roleNameList.add(rb.getName());
                            roleIdList.add(rb.getId());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                register();
                break;
            case R.id.huoquyanzhengma:
                getyanzhengma();
                break;
            case R.id.yanzhengbtn:
                // Clearing the name first means a failed lookup leaves the field empty, which
                // register then rejects.
                qiyemingcheng.setText("");
                xukezhenghao();
                break;
            case R.id.zhutileixing://主体类型
                if (typeNameList.size() > 0) {
                    String[] s = new String[typeNameList.size()];
                    // A checked item of -1 opens the list with nothing preselected; which is the
                    // tapped position and indexes both typeNameList and typeIdList.
                    new AlertDialog.Builder(this) //
                            .setSingleChoiceItems(typeNameList.toArray(s), -1,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            //更新条件
                                            zhutileixing.setText(typeNameList
                                                    .get(which));
                                             enterpriseTypeId = typeIdList.get(which);
                                            // a role of the former subject type no longer applies
                                            roleId = null;
                                            guanliyuan.setText("");

                                            //根据主体类型id查询审核角色
                                            getRoles(enterpriseTypeId);
                                        }
                                    }).show();
                }
                break;
            case R.id.guanliyuanjuese://管理员角色
                //判断主体类型是否选择，进行角色选择
                if (TextUtils.isEmpty(enterpriseTypeId)) {
                    ToastUtil.showToast(getApplicationContext(), "请先选择主体类型");
                    break;
                }

                // If the roles have not arrived yet, or the type has none, the tap is ignored.
                if (roleNameList.size() > 0) {
                    String[] s = new String[roleNameList.size()];
                    new AlertDialog.Builder(this) //
                            .setSingleChoiceItems(roleNameList.toArray(s), -1,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            //更新条件
                                            guanliyuan.setText(roleNameList
                                                    .get(which));
                                            roleId = roleIdList.get(which);
                                        }
                                    }).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Checks run top to bottom and only the first failing one shows its toast, so the user fixes
     * one field per tap; the request is sent only when every check passes.
     */
    private void register() {
        if (xukezhenghao.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写许可证号",
                    Toast.LENGTH_SHORT).show();
        } else if (qiyemingcheng.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "许可名称有误",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(roleId)) {
            Toast.makeText(getApplicationContext(), "请选择管理员角色",
                    Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(enterpriseTypeId)) {
            Toast.makeText(getApplicationContext(), "请选择主体类型",
                    Toast.LENGTH_SHORT).show();

        }else if (shoujihao.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写手机号码",
                    Toast.LENGTH_SHORT).show();
        } else if (yanzhengma.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写验证码",
                    Toast.LENGTH_SHORT).show();
        } else if (mima.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写密码",
                    Toast.LENGTH_SHORT).show();
        } else if (querenmima.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写确认密码",
                    Toast.LENGTH_SHORT).show();
        } else if (!querenmima.getText().toString().equals(mima.getText().toString())) {
            Toast.makeText(getApplicationContext(), "两次输入的密码不一致，请重新输入",
                    Toast.LENGTH_SHORT).show();
            querenmima.setText("");
            mima.setText("");
        } else {
            // The request carries the ids picked in the dialogs, the enterpriseNumber from the
            // licence lookup, and the password encrypted by DESUtil instead of the typed text.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("invoke", "register");
            map.put("enterpriseType", enterpriseTypeId);
            map.put("validateCode", yanzhengma.getText().toString());
            map.put("phoneNumber", shoujihao.getText().toString());
            map.put("enterpriseNumber", enterpriseNumber);
            map.put("password", DESUtil.getInstance().encrypt(mima.getText().toString()));
            map.put("roleId", roleId);

            OkGo.post(HttpMagagePost.urlPath)
                    .params(map)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            RequestOk ok = JsonUtil.json2bean(s, RequestOk.class);
                            // Comparing from the constant side keeps a null response code from
                            // throwing. Any code other than "1" shows the server's own message and
                            // keeps the screen open.
                            if ("1".equals(ok.getResponsecode())) {
                                Toast.makeText(getApplicationContext(), "注册成功",
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), ok.getResponsemessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Network or HTTP failures end here with a generic toast, and the
                            // entered values stay in place for another try.
                            Toast.makeText(getApplicationContext(), "注册失败",
                                    Toast.LENGTH_SHORT).show();
                            super.onError(call, response, e);
                        }
                    });
        }
    }

    /**
     * Sends the SMS code request with flag 2, so its outcome arrives in action under that flag.
     */
    private void getyanzhengma() {
        if (shoujihao.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写手机号码",
                    Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("invoke", "getSMSSecurityCode");
            map.put("phoneNumber", shoujihao.getText().toString());
            new HttpMagagePost(this, this, map, 2);
            huoqu.setEnabled(false);
            // The thread sends 59, 58 and so on down to 0, one per second. mHandler shows each
            // number and keeps the button disabled until 0 arrives about 59 seconds after the tap,
            // which restores the label and re-enables the button.
            Thread thread = new Thread(new Runnable() {

                public void run() {
                    for (int i = 59; i >= 0; i--) {
                        Message message = new Message();
                        message.what = 99;
                        message.arg1 = i;
                        mHandler.sendMessage(message);
                        try {
                            // The one-second sleep sets the pace of the countdown; an interrupt
                            // only prints the trace, and the loop goes on to the next number.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Looks up the enterprise for the entered licence number with flag 1. The progress dialog
     * stays up until mHandler gets the reply.
     */
    private void xukezhenghao() {
        if (xukezhenghao.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写许可证号",
                    Toast.LENGTH_SHORT).show();
        } else {
            showProgress();
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("invoke", "getEnterpriseInfo");
            hm.put("licence", xukezhenghao.getText().toString());
            new HttpMagagePost(this, this, hm, 1);
        }
    }

    /**
     * Created as a field of the activity, it binds to the main thread's looper, so results from
     * action and ticks from the countdown thread are applied to the views on the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message except a countdown tick ends a request, so only those close the
            // progress dialog; a tick must not close the dialog of a lookup still running.
            if (msg.what != 99) {
                dismissProgres();
            }
            switch (msg.what) {
                case 0:// 失败
                    // An error text in obj is shown as is; a null obj, such as an exception
                    // without a message, falls back to the default text.
                    Toast.makeText(getApplicationContext(),
                            msg.obj == null ? "请求失败，请稍后再试..." : msg.obj.toString(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1:// 成功 企业查询
                    HashMap<String, String> map1 = (HashMap) msg.obj;
                    // A null map from ParseResponse means the licence matched no enterprise. The
                    // name field stays empty from the verify tap, and enterpriseNumber keeps any
                    // earlier value.
                    if (map1 == null) {
                        Toast.makeText(getApplicationContext(), "没有找到该企业",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        qiyemingcheng.setText(map1.get("enterpriseName"));
                        enterpriseNumber = map1.get("enterpriseNumber");
                    }
                    break;
                case 2:
                    // obj is the Boolean that action sends for flag 3.
                    boolean issuccess = (Boolean) msg.obj;
                    if (issuccess) {
                        Toast.makeText(getApplicationContext(), "注册成功",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "注册失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 99:// 验证码倒计时
                    int i = msg.arg1;
                    // The last tick, 0, restores the plain label and the button. Every earlier
                    // tick shows the remaining seconds, for example 获取验证码(59) right after the tap.
                    if (i == 0) {
                        huoqu.setText("获取验证码");
                        huoqu.setEnabled(true);
                    } else {
                        huoqu.setText("获取验证码(" + i + ")");
                        huoqu.setEnabled(false);
                    }

                    break;
            }
        }
    };

    /**
     * Closes the dialog only if it exists and is showing, so it can be called for replies that
     * never opened one, such as SMS failures.
     */
    private void dismissProgres() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Repeated lookups reuse the same dialog and never show it twice.
     */
    private void showProgress() {
        if (progress == null) {
            progress = Util.preparePorgresDialog(this);
        }
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    @Override
    public void action(int actionCode, String resultStr, int httpFlag) {
        Log.e("123", "注册===" + resultStr);
        switch (httpFlag) {
            case 1:
                try {
                    if (resultStr == null) {
                        // A null reply is treated as a failure (what 0), and the early return
                        // skips parsing.
                        mHandler.sendMessage(mHandler.obtainMessage(0, "获取失败"));
                        return;
                    }
                    HashMap<String, String> map = ParseResponse
                            .xukezheng(resultStr);
                    mHandler.sendMessage(mHandler.obtainMessage(1, map));

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(0, e.getMessage()));
                }
                break;
            case 2:
                try {
                    // Only a failure posts a message, so a successful SMS send changes nothing on
                    // screen and the countdown simply runs on.
                    if (resultStr == null || !ParseResponse.returninfo(resultStr)) {
                        mHandler.sendMessage(mHandler.obtainMessage(0, "验证码发送失败"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(0, "验证码发送失败"));
                }
                break;
            case 3:
                try {
                    if (resultStr == null) {
                        mHandler.sendMessage(mHandler.obtainMessage(0, "注册失败"));
                        return;
                    }
                    // The parsed success flag becomes message what 2, which mHandler turns into
                    // the success or failure toast.
                    boolean issuccess = ParseResponse
                            .returninfo(resultStr);
                    mHandler.sendMessage(mHandler.obtainMessage(2, issuccess));

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(0, e.getMessage()));
                }
                break;
        }
    }

}
