/*
 * Shows the results of a record query. It reads the criteria from the launching Intent and posts a
 * getResultInfo request, then fills the result list and the not-passed text from the response. The
 * adapter is bound to dataList once in initData, and each response replaces the contents of that
 * same list before notifying the adapter. llResult is hidden on a request error, on a response
 * code other than "1", or on an empty result.
 */
package com.ibm.tz.tzfoodmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.tz.tzfoodmanager.adapter.ResultAdapter;
import com.ibm.tz.tzfoodmanager.bean.GetResultInfoBean;
import com.ibm.tz.tzfoodmanager.net.HttpMagagePost;
import com.ibm.tz.tzfoodmanager.util.JsonUtil;
import com.ibm.tz.tzfoodmanager.util.ZProgressDialog;
import com.ibm.tz.tzfoodmanager.view.MyListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RecordResultListActivity extends BaseActivity {
    private String optime;
    private String partoiType;
    private String startTime;
    private String endTime;
    private LinearLayout llResult;
    private MyListView listView;
    private ResultAdapter mResultAdapter;
    private ZProgressDialog progressDialog = null;
    /**
     * Shared by reference with mResultAdapter, so it must be changed in place and never
     * reassigned.
     */
    private ArrayList<GetResultInfoBean.ResultBean> dataList = new ArrayList<>();
    private TextView tvNotPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseSetContentView(R.layout.item_record_result);
        setMyTitle("查询结果");
        initView();
        initData();
    }

    private void initView() {
        llResult = (LinearLayout) findViewById(R.id.ll_result);
        listView = (MyListView) findViewById(R.id.listview);
        tvNotPass = (TextView) findViewById(R.id.tv_notPass);
    }

    private void initData() {
        optime = getIntent().getStringExtra("optime");
        partoiType = getIntent().getStringExtra("partoiType");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        // The adapter must exist before getData runs, because loadResultInfo calls
        // notifyDataSetChanged on it.
        mResultAdapter = new ResultAdapter(RecordResultListActivity.this, dataList);
        listView.setAdapter(mResultAdapter);

        getData();
    }

    private void getData() {
        OkGo.<String>post(HttpMagagePost.urlPath)
                .params("invoke", "getResultInfo")
                .params("startTime", startTime)
                .params("endTime", endTime)
                .params("partoiType", partoiType)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // Created lazily on the first request and reused; onAfter dismisses it
                        // only if it is showing.
                        if (progressDialog == null) {
                            progressDialog = ZProgressDialog.createProgressDialog(RecordResultListActivity.this, "数据查询中...");
                        }
                        progressDialog.show();
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        super.onAfter(s, e);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // An empty body changes nothing on screen; llResult keeps whatever
                        // visibility it had.
                        if (!TextUtils.isEmpty(s)) {
                            GetResultInfoBean resultInfo = JsonUtil.json2bean(s, GetResultInfoBean.class);
                            // Only the response code "1" counts as success; a null bean or any
                            // other code hides the result area.
                            if (resultInfo != null && "1".equals(resultInfo.getResponsecode())) {
                                loadResultInfo(resultInfo);
                            } else {
                                llResult.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        llResult.setVisibility(View.GONE);
                        super.onError(call, response, e);
                    }
                });
    }

    protected void loadResultInfo(GetResultInfoBean resultInfo) {
        List<GetResultInfoBean.ResultBean> result = resultInfo.getResult();
        // Clearing first stops repeated loads from piling up rows. The adapter is notified in both
        // branches, so an empty result also empties the list.
        dataList.clear();
        if (result != null && result.size() > 0) {
            llResult.setVisibility(View.VISIBLE);
            dataList.addAll(result);
        } else {
            llResult.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
        }
        mResultAdapter.notifyDataSetChanged();

        List<GetResultInfoBean.NonNormalsBean> non_normals = resultInfo.getNon_normals();
        // Builds one numbered line per entry. For example, contents "A" and "B" become "1 、 A\n2 、
        // B\n". With no entries the text is set to an empty string, which clears any earlier text.
        StringBuilder sb = new StringBuilder();
        if (non_normals != null && non_normals.size() > 0) {
            for (int i = 0; i < non_normals.size(); i++) {
                sb.append((i + 1) + " 、 " + non_normals.get(i).getContent() + "\n");
            }
        }
        tvNotPass.setText(sb.toString());
    }
}
