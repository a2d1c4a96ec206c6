/*
 * Fetches a list of recommended apps from a remote endpoint and tells a listener whether to show
 * or hide it. requestRecommendApp sends device and app details as query parameters, and
 * UrlConnectionManager runs the request on a worker thread and calls back there. A good response
 * is capped at ten entries, stripped of this app and reordered so uninstalled apps come first; any
 * other outcome hides the view. Both outcomes are posted through a Handler so the listener runs on
 * the thread that created this provider.
 */
package com.dalsaria.recommend.dal;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import app.device.DeviceIds;

import com.dalsaria.recommend.dal.http.UrlConnectionManager;
import com.dalsaria.recommend.dal.http.bean.RecommendAppBean;
import com.dalsaria.recommend.ui.view.adapter.RecommendListAdapter;
import com.dalsaria.recommend.util.AppUtil;
import com.dalsaria.recommend.util.LogUtil;
import com.dalsaria.recommend.util.PackageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAppProvider {

    private RecommendAppProviderListener view;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the provider must
     * be created on a thread that has one.
     */
    private Handler mHandler = new Handler();

    public RecommendAppProvider(RecommendAppProviderListener view) {
        this.view = view;
    }

    public interface RecommendAppProviderListener {

        void showRecommendAppView(List<RecommendAppBean.ApplistBean> showList);

        void hideRecommendAppView();
    }

    /**
     * Returns at once; results arrive later through the listener. Spaces are removed from the
     * model name before it is sent.
     */
    public void requestRecommendApp(final Context context, String chanel) {
        Map<String, String> mContentValues = new HashMap<>();
        mContentValues.put("model", DeviceIds.getDeviceName().replace(" ", ""));
        mContentValues.put("trans", "0");
        mContentValues.put("brand", Build.BRAND);//品牌
        mContentValues.put("chanel", chanel);
        mContentValues.put("vcode", "" + PackageUtil.getverCode(context, context.getPackageName()));//获取程序版本号
        mContentValues.put("sdkinfo", "" + PackageUtil.getSDKRelease());
        mContentValues.put("vname", PackageUtil.getClientVersionName(context));
        mContentValues.put("packagename", context.getPackageName());//包名
        UrlConnectionManager.request("http://api.appstore.example/dbapinew/tjyy_tools.php", mContentValues, new UrlConnectionManager.RequestListener<RecommendAppBean>() {

            @Override
            public void finish() {

            }

            @Override
            public void onResponse(String msg) {
                LogUtil.e("xcc", "response:" + msg);
            }

            @Override
            public void onFail(String msg) {
                LogUtil.e("xcc", "msg:" + msg);
                hideRecommendAppView();
            }

            @Override
            public void onErr(String msg) {
                LogUtil.e("xcc", "err:" + msg);
                hideRecommendAppView();
            }

            // Runs on the request thread with Gson's parse of the body; if parsing throws, onErr
            // runs instead and the view is hidden.
            @Override
            public void onSuccess(RecommendAppBean recommendAppBean) {
                showRecommendAppView(context, recommendAppBean);
            }
        }, RecommendAppBean.class);
    }

    private void showRecommendAppView(Context context, RecommendAppBean recommendAppBean) {
        if (recommendAppBean != null) {
            // Showing needs an isdisplay of 1 and a non-empty list; a null bean, any other flag
            // value or an empty list hides the view.
            if (recommendAppBean.getIsdisplay() == 1) {
                if (recommendAppBean.getApplist() == null || recommendAppBean.getApplist().size() == 0) {
                    hideRecommendAppView();
                    return;
                }
                // 最多取前10个
                List<RecommendAppBean.ApplistBean> originalList;
                // subList gives a view of the first ten, so entries past ten are never considered,
                // even when some of the ten are filtered out later.
                if (recommendAppBean.getApplist().size() >= 10) {
                    originalList = recommendAppBean.getApplist().subList(0, 10);
                } else {
                    originalList = recommendAppBean.getApplist();
                }
                final List<RecommendAppBean.ApplistBean> showList = disposeList(context, originalList);
                // disposeList runs on the request thread; only the listener call moves to the
                // Handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showRecommendAppView(showList);
                    }
                });
            } else {
                hideRecommendAppView();
            }
        } else {
            hideRecommendAppView();
        }
    }

    private void hideRecommendAppView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                view.hideRecommendAppView();
            }
        });
    }

    /**
     * 去掉自身，未安装的应用排在前面，数量不足时用已安装的应用补足
     */
    private List<RecommendAppBean.ApplistBean> disposeList(Context context, List<RecommendAppBean.ApplistBean> originalList) {
        // Installed state comes from matching package names against AppUtil.getAllAppInfo and is
        // recorded on each bean through setInstall.
        List<RecommendAppBean.ApplistBean> notInstallList = new ArrayList<>();
        List<RecommendAppBean.ApplistBean> installList = new ArrayList<>();
        List<String> installedPackNames = AppUtil.getAllAppInfo(context);
        String ownPackName = context.getPackageName();
        for (RecommendAppBean.ApplistBean recommendApp : originalList) {
            if (ownPackName != null && ownPackName.equals(recommendApp.getPackname())) {
                continue;
            }
            if (installedPackNames.contains(recommendApp.getPackname())) {
                recommendApp.setInstall(true);
                installList.add(recommendApp);
                continue;
            } else {
                recommendApp.setInstall(false);
                notInstallList.add(recommendApp);
            }
            LogUtil.e("xcc", "add:" + recommendApp.getPackname());
        }
        int notInstallCount = notInstallList.size();
        int installCount = installList.size();
        // Installed apps are added only when uninstalled ones fall short of MAX_LIST_SIZE: with a
        // limit of 8, 5 uninstalled and 6 installed, lack is 3 and the first 3 installed apps are
        // appended, giving 8. When uninstalled apps meet or exceed the limit, lack is zero or
        // negative and the list is returned untrimmed.
        int lack = RecommendListAdapter.MAX_LIST_SIZE - notInstallCount;
        LogUtil.e("xcc", "未安装：" + notInstallCount + "   已安装：" + installCount + "  缺少：" + lack);
        if (lack > 0) {
            int num = installCount >= lack ? lack : installCount;
            for (int i = 0; i < num; i++) {
                notInstallList.add(installList.get(i));
                LogUtil.e("xcc", "add installList:" + installList.get(i).getPackname());
            }
        }
        return notInstallList;
    }
}
