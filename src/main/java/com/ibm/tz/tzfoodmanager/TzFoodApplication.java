/*
 * Sets up the OkGo client once for the whole app, and lets a "tzfood.server" system property
 * replace the server address in HttpMagagePost.urlPath. It also holds shared static values such as
 * the photo cache paths.
 */
package com.ibm.tz.tzfoodmanager;

import android.app.Application;
import android.os.Environment;

import com.ibm.tz.tzfoodmanager.net.HttpMagagePost;
import com.lzy.okgo.OkGo;

public class TzFoodApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        initOkGo();
        // The server's address may be set from outside, e.g. to point the app at a test server.
        String server = System.getProperty("tzfood.server");
        if (server != null) {
            HttpMagagePost.urlPath = server;
        }
    }

    private void initOkGo() {
        OkGo.getInstance();
        OkGo.init(this);
    }

    public static String secretKey = null;
    /**
     * Both paths are built from the external storage root once, when the class is first loaded.
     */
    public static final String photoSaveDir = Environment
            .getExternalStorageDirectory().toString()
            + "/TzFoodManager/cache/photo/";

    public static final String photocacheSaveDir = Environment
            .getExternalStorageDirectory().toString()
            + "/TzFoodManager/cache/tempFile";

}
