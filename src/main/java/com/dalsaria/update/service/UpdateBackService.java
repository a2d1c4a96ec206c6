package com.dalsaria.update.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalsaria.update.api.UpdateApi;
import com.dalsaria.update.util.DeviceUtils;
import com.dalsaria.update.util.ResponseUtils;
import com.dalsaria.update.util.StorageConfig;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateBackService extends Service{

    public int versionCode=9999;
    public static String packageName="";
    public static UpdateBackService instance;

    UpdateApi client;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance=this;
        initStorage();
        try{
            packageName = intent.getStringExtra("pkgName");
            versionCode = getVersionCode(packageName);
            startCheckThread(intent.getStringExtra("appkey"),String.valueOf(versionCode),intent.getStringExtra("channel"));
        }catch (NullPointerException npe){}
        return START_STICKY;
    }

    /**
     * 初始化存储路径,有SD卡的情况下存储到SD卡的指定路径
     */
    public void initStorage(){
        if(StorageConfig.path == null){
            StorageConfig.isMounted = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            StorageConfig.isExternal = DeviceUtils.checkDevice();
            if(StorageConfig.isMounted){
                if(!StorageConfig.isExternal){
                    StorageConfig.path = getCacheDir().toString();
                }else{
                    StorageConfig.path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/dbUpdate/";
                    File dir = new File(StorageConfig.path);
                    if(!dir.exists()){
                        dir.mkdirs();
                    }
                }
            }else{
                StorageConfig.path = getFilesDir().toString();
            }
        }
    }
    public void startCheckThread(String key,String version,String channel){
        new Thread(new CheckUpdateTask(UpdateBackService.this,key,version,channel)).start();
    }



    public JSONObject fetchJson(String uri){
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(uri);
        HttpResponse response;
        JSONObject jobj = null;
        try {
            response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            result = ResponseUtils.decode(result);
            jobj = new JSONObject(result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }finally{
            httpclient.getConnectionManager().shutdown();
        }
        return jobj;
    }


    /**
     * 返回当前运行的服务实例
     */
    public static UpdateBackService getInstance() {
        return instance;
    }



    /**
     * 从AndroidManifest.xml获取自定义数据
     * @param context
     * @param key
     * @return metaData.value
     */
    public static String getMetaData(Context context, String key) {
        String value = null;
        if(context == null || TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    value = info.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    private int getVersionCode(String packageName) {
        int versionCode = 9999;
        try {
            versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
