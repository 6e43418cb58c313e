/*
 * Lets the user choose a start date, an end date and a type, then opens RecordResultListActivity
 * with those criteria. On creation it routes all four views to the shared onClick and requests the
 * role list from the server. The response fills roleNameList and roleIdList, which showTypePicker
 * reads, and picking an item sets partoiType. query refuses to proceed while the type text is
 * empty, and in this class that text is set only by the type picker, which shows nothing until the
 * role request has filled the lists. One lazily created progress dialog is shown and hidden around
 * the request.
 */
package com.ibm.tz.tzfoodmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.tz.tzfoodmanager.bean.RoleList;
import com.ibm.tz.tzfoodmanager.net.HttpMagagePost;
import com.ibm.tz.tzfoodmanager.util.JsonUtil;
import com.ibm.tz.tzfoodmanager.util.TimePickerView;
import com.ibm.tz.tzfoodmanager.util.TimeUtil;
import com.ibm.tz.tzfoodmanager.util.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class QueryRecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvDate1;
    private TextView tvDate2;
    private TextView tvType;
    private Button btnQuery;
    /**
     * Id of the chosen type, taken from roleIdList. It stays null until an item is picked in
     * showTypePicker.
     */
    private String partoiType;
    /**
     * Created on the first showProgress call and reused for later requests.
     */
    private Dialog progress;
    /**
     * roleNameList and roleIdList are parallel lists. The name at index i belongs to the id at
     * index i, so they are only cleared and filled together.
     */
    List<String> roleNameList = new ArrayList<>();
    List<String> roleIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseSetContentView(R.layout.activity_queryrecord);
        setMyTitle("检查记录查询");

        initView();
        initData();
    }

    private void initView() {
        tvDate1 = (TextView) findViewById(R.id.tv_date1);
        tvDate2 = (TextView) findViewById(R.id.tv_date2);
        tvType = (TextView) findViewById(R.id.tv_type);
        btnQuery = (Button) findViewById(R.id.btn_query);
    }

    private void initData() {
        tvDate1.setOnClickListener(this);
        tvDate2.setOnClickListener(this);
        tvType.setOnClickListener(this);
        btnQuery.setOnClickListener(this);

        // The request is asynchronous, so until onSuccess runs the lists are empty and tapping the
        // type field does nothing.
        getRoles();
    }

    //获取类型列表
    private void getRoles() {
        // Both values are read from ConfigManager and sent as request parameters.
        String typeId = ConfigManager.getTypeId(getApplicationContext());
        String userId = ConfigManager.getUserId(getApplicationContext());
        OkGo.<String>post(HttpMagagePost.urlPath)
                .params("invoke", "getRoles")
                .params("typeId", typeId)
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // onBefore opens the progress dialog and onAfter closes it, so the dialog
                        // is bracketed around the request whatever its outcome.
                        showProgress();
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        dismissProgres();
                        super.onAfter(s, e);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        RoleList roleList = JsonUtil.json2bean(s, RoleList.class);
                        // If the body does not parse, the lists keep their previous contents. Once
                        // it parses, both lists are cleared even when the result is null or empty,
                        // which leaves the type picker disabled.
                        if (roleList != null) {
                            List<RoleList.RoleBean> result = roleList.getResult();
                            roleNameList.clear();
                            roleIdList.clear();
                            if (result != null && result.size() > 0) {
                                for (RoleList.RoleBean rb : result) {
                                    roleNameList.add(rb.getName());
                                    roleIdList.add(rb.getId());
                                }
                            }
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Matches by view identity; any other view passed in is ignored.
        if (v == tvDate1) {
            showDatePicker(tvDate1);
        } else if (v == tvDate2) {
            showDatePicker(tvDate2);
        } else if (v == tvType) {
            showTypePicker();
        } else if (v == btnQuery) {
            query();
        }
    }


    private void showDatePicker(final TextView tv) {
        TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
        // The picked date is written into the field in this pattern, and query later sends that
        // text unchanged.
        String format = "yyyy-MM-dd";
        TimeUtil.alertTimerPicker(this, type, format, new TimeUtil.TimerPickerCallBack() {

            @Override
            public void onTimeSelect(String time1) {
                tv.setText(time1);
            }
        });
    }

    private void showTypePicker() {
        // With no roles loaded this returns without showing any dialog.
        if (roleNameList != null && roleNameList.size() > 0) {
            // The array is sized to the list, so toArray fills it in place.
            String[] items = new String[roleNameList.size()];
            // -1 preselects no item. which is a position in this array, and the same position is
            // used in both parallel lists: choosing index 2 shows roleNameList[2] and stores
            // roleIdList[2].
            new AlertDialog.Builder(this).setSingleChoiceItems(
                    roleNameList.toArray(items), -1, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            tvType.setText(roleNameList.get(which));
                            partoiType = roleIdList.get(which);
                        }
                    }).show();
        }
    }


    //查询：类型为空时提示，否则通过intent传递查询条件
    private void query() {
        // The dates are not checked, so an untouched date field is sent as its current text, which
        // may be empty.
        String date1 = tvDate1.getText().toString();
        String date2 = tvDate2.getText().toString();
        String type = tvType.getText().toString();

        if (TextUtils.isEmpty(type)) {
            Toast.makeText(getApplicationContext(), "类型不能为空", Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(QueryRecordActivity.this, RecordResultListActivity.class);
            intent.putExtra("startTime", date1);
            intent.putExtra("endTime", date2);
            // This sends the selected id from roleIdList, not the name shown in tvType.
            intent.putExtra("partoiType", partoiType);
            startActivity(intent);
        }
    }

    private void dismissProgres() {

        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    private void showProgress() {

        // Built once through Util and reused; show is skipped if the dialog is already visible.
        if (progress == null) {
            progress = Util.preparePorgresDialog(this);
        }
        if (!progress.isShowing()) {
            progress.show();
        }
    }
}
