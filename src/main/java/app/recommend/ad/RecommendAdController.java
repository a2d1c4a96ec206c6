/*
 * Binds an ImageAdData ad onto an AdLayoutView and handles taps on its action widget. canBind
 * stores the advertisement, clickType, adItem and context in fields and registers a
 * DownloadProgressListener. onClick reads those same fields, so it needs a bind that returned true
 * first. A tap either opens the ad's URL through LoadingOverlay or, for install-type ads, launches
 * the app if its package is present or starts a download whose progress the listener forwards to
 * ListenerRegistry.
 */
package app.recommend.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.flames.phrike.entity.DownloadEntry;

import app.ad.queue.AdRecordWriter;
import app.ads.cursor.CursorMapper;
import app.installer.ListenerRegistry;
import router.model.RouteLauncher;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import app.ad.view.BaseAdPresenter;
import app.device.DownloadHelper;
import app.device.H5UrlParser;
import app.device.PackageUtils;
import router.download.DownloadObserver;
import app.download.widget.NotifyTextLayout;
import ad.image.ImageAdData;
import app.ad.volatile_.strictfp_.protected_.LoadingOverlay;

public class RecommendAdController extends BaseAdPresenter<AdLayoutView, ImageAdData> implements View.OnClickListener {
    public Context context;
    public NotifyTextLayout notifyLayout;

    public Advertisement advertisement;
    public AdItem adItem;
    /**
     * Copied from advertisement.getClickable() in canBind; 1 selects the URL path in onClick and 0
     * hides the widget.
     */
    public int clickType;
    /**
     * Set through setButtonColor but applied only inside canBind, so it must be set before binding
     * to take effect.
     */
    public int buttonColor;

    /**
     * Passed to each DownloadProgressListener this controller registers, and used in onClick to
     * record launches.
     */
    public AdRecordWriter recordWriter = new AdRecordWriter();


    @Override
    public void onClick(View v) {
        // The inherited listener hears every tap, even one where neither branch below does
        // anything.
        listener.onClick();
        // A clickType of 1 opens a URL. Any other value falls through to the app path, which runs
        // only when DownloadObserver.isInstallType(advertisement) is true.
        if (clickType == 1) {
            String finalUrl = H5UrlParser.parseH5Url(advertisement.getClickParams());
            LoadingOverlay h5TransitionPage = LoadingOverlay.getInstance();
            h5TransitionPage.init();
            h5TransitionPage.openUrl(finalUrl, advertisement.getFullscreen() == 1);
        } else {
            if (DownloadObserver.isInstallType(advertisement)) {
                // adItem.getAdId() is checked as a package name, the same value RecommendView's
                // receiver compares with newly installed packages.
                if (PackageUtils.isPackageInstalled(context, adItem.getAdId())) {
                    recordWriter.writeRecord(advertisement.getAdId(), CursorMapper.generateUuid(), 0);
                    RouteLauncher.launch(context, adItem.getTracker());
                } else {
                    DownloadHelper.startDownload(context, advertisement, adItem);
                }
            }
        }
    }

    @Nullable
    @Override
    public AdLayoutView createView(@NonNull Context context) {
        return new AdLayoutView(context);
    }

    @Override
    public boolean canBind(AdLayoutView view, ImageAdData viewData) throws Throwable {
        if (viewData == null || view == null)
            return false;
        // Stored before any other check, so a bind that later returns false still leaves this
        // advertisement for onClick.
        advertisement = viewData.getRequest().getAdvertisement();
        if (advertisement == null) {
            return false;
        }
        Bitmap bitmap = viewData.getAdBitmap();

        ImageView imageView = view.getAdImageView();
        notifyLayout = view.getExitDownLoadwidget();
        view.setButtonColor(buttonColor);
        // The widget is wired to this controller before the bitmap check, so it stays clickable
        // even when canBind returns false.
        notifyLayout.setClickable(true);
        notifyLayout.setOnClickListener(this);
        clickType = advertisement.getClickable();
        if (clickType == 0) {
            notifyLayout.setVisibility(View.GONE);
        }
        view.setAdTagHideEnable(advertisement.getShowAd() == 1);
        if (imageView == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        view.setAdImageBitmap(bitmap);
        // adItem and context are assigned only after the image checks pass, so the install path in
        // onClick depends on a successful bind.
        adItem = advertisement.getAppEntity();
        context = view.getContext();
        if (advertisement != null && adItem != null) {
            DownloadObserver.register(new DownloadProgressListener(advertisement.getAdId(), advertisement, recordWriter));
        }
        return true;
    }

    @Override
    public void onUnbind(AdLayoutView view) throws Throwable {
        if (view != null) {
            view.release();
            // notifyLayout is released and cleared only when a view is passed; a null view leaves
            // it untouched.
            if (null != notifyLayout) {
                notifyLayout.release();
                notifyLayout = null;
            }
            view.setAdImageBitmap(null);
        }
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public class DownloadProgressListener extends DownloadObserver {

        public DownloadProgressListener(long adId, Advertisement advertisement, AdRecordWriter recordWriter) {
            super(adId, advertisement, recordWriter);
        }
        @Override
        public void notifyUpdate(DownloadEntry entry) {
            // The base class sees every entry first; entries for which watches returns false go no
            // further.
            super.notifyUpdate(entry);
            if (!watches(entry)) return;
            switch (entry.status) {
                case downloading:
                    // The cast drops any fraction, so progress 42.7 would show 42% and report 42.
                    ListenerRegistry.getInstance().notifyStatus("正在下载\n" + (int) entry.progress + "%", (int) entry.progress);
                    break;
                case completed:
                    // Completion always reports 100 whatever entry.progress holds; any other
                    // status sends nothing.
                    ListenerRegistry.getInstance().notifyStatus("正在下载\n" + 100 + "%", 100);
                    break;
                default:
                    break;
            }
        }
    }
}
