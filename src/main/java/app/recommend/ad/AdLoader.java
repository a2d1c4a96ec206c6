/*
 * Turns a loaded ad placement into a RecommendListModel whose app list puts apps not yet installed
 * ahead of installed ones, loading each app's image along the way.
 */
package app.recommend.ad;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.ArrayList;
import java.util.List;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatcher;
import app.net.error.ApiException;
import app.ad.loader.AdLoadTask;
import app.device.PackageUtils;
import com.adsdk.core.util.net.image.AdImageLoader;

public class AdLoader extends AdLoadTask<RecommendListModel> {

    public AdLoader(Dispatcher viewDispatcher) {
        super(viewDispatcher);
    }

    /**
     * Empties the list the model holds; the model itself is kept.
     */
    @Override
    public void release(RecommendListModel recommendListModel) {
        recommendListModel.getAppList().clear();
    }

    @Override
    public RecommendListModel convert(AdPlacement placement) throws Throwable {
        // A null placement yields a null model.
        if (placement == null) {
            return null;
        }
        RecommendListModel model = new RecommendListModel(placement);

        List<AdItem> recommendDatas = placement.requireAdvertisement().getAppData();

        // 未安装的app排在前面
        List<AdItem> ranking = new ArrayList<>();

        for (int i = 0; i < recommendDatas.size(); i++) {
            AdItem recommendData = recommendDatas.get(i);

            Bitmap bitmap = AdImageLoader.getInstance().loadBitmap(recommendData.getFilePath(), DalsariaAdManager.getInstance().getApplicationContext(), new AdImageLoader.DownloadCallback() {
                @Override
                public void onTimeout() {
                    // 超时抛出异常
                    throw new ApiException("download image over time and skip ad!!!");
                }
            });
            if (bitmap != null) {
                recommendData.setImage(bitmap);
            }
            // 对未安装的APK优先排列
           if (!PackageUtils.isPackageInstalled(DalsariaAdManager.getInstance().getApplicationContext(), recommendData.getAdId())) {
                ranking.add(recommendData);
            }
        }
        // 移除未安装的app
        recommendDatas.removeAll(ranking);
        // 将已安装的app放在尾部
        ranking.addAll(recommendDatas);

        model.setAppList(ranking);
        return model;
    }


}
