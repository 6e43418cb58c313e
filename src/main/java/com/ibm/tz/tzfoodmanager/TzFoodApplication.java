package com.ibm.tz.tzfoodmanager;

import android.app.Application;
import android.os.Environment;

import com.lzy.okgo.OkGo;

public class TzFoodApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        initOkGo();
    }

    private void initOkGo() {
        OkGo.getInstance();
        OkGo.init(this);
    }

    public static String secretKey = null;
    public static final String photoSaveDir = Environment
            .getExternalStorageDirectory().toString()
            + "/TzFoodManager/cache/photo";

    public static final String photocacheSaveDir = Environment
            .getExternalStorageDirectory().toString()
            + "/TzFoodManager/cache/tempFile";

}
