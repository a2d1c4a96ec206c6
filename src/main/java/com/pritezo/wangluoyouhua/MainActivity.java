package com.pritezo.wangluoyouhua;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.flames.FlamesManager;
import com.dalsaria.flames.provider.bll.application.configuration.message.IFlamesMessageListener;
import com.dalsaria.flames.provider.bll.application.configuration.message.IMainMessageShowChangeListener;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.recommend.dal.http.bean.RecommendAppBean;
import com.dalsaria.recommend.ui.view.RecommendAppView;
import com.dalsaria.update.service.UpdateBackService;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.pritezo.bean.SDPermission;
import com.pritezo.wangluoyouhua.util.Axis;
import com.pritezo.wangluoyouhua.util.Factory;
import com.pritezo.wangluoyouhua.util.ImageCache;
import com.pritezo.wangluoyouhua.util.Programe;
import com.pritezo.wangluoyouhua.util.ProgrameProvider;
import com.pritezo.wangluoyouhua.util.SDPATH;
import com.pritezo.wangluoyouhua.util.TvBuildConfig;
import com.pritezo.wangluoyouhua.util.UIFactory;

import java.util.List;

import ad.container.ui.ads.ExitImageVideoView;
import app.ad.preload.AdCacheManager;
import splash.SplashImageVideoView;

/**
 * The main screen on the 1920x1080 design: a background, a title and one row per running program.
 */
public class MainActivity extends Base {
    /**
     * The screen size that Axis.ScreenCheck measured, copied here in onCreate. Both stay 0 until
     * the first MainActivity is created.
     */
    public static int w;
    public static int h;
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first. It sets Base's instance, which Axis measures from, so
        // ScreenCheck comes after it.
        super.onCreate(savedInstanceState);
        Axis.ScreenCheck();
        w = Axis.width;
        h = Axis.height;
        SDPATH.sdcardExists = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // The card counts as writable only when it is mounted. The && skips the write check
        // otherwise.
        SDPATH.sdCardPer = SDPATH.sdcardExists && SDPermission.checkFsWritable();
        SDPATH.SD_PATH = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/";

        layout = new RelativeLayout(this);
        Bitmap background = ImageCache.readImages("bg.png");
        // A missing bg.png leaves the layout's default background.
        if (background != null) {
            layout.setBackground(new BitmapDrawable(getResources(), background));
        }
        TextView title = new TextView(this);
        title.setText(R.string.running_programs);
        title.setTextColor(Color.WHITE);
        // Sizes are on the 1920x1080 design, and Axis.scaleTextSize scales 48 to this screen.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Axis.scaleTextSize(48));
        layout.addView(title, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        UIFactory.setRelativeLayoutMargin(title, 100, 60, 0, 0, -2, -2, RelativeLayout.ALIGN_PARENT_TOP);

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<Programe> programes = new ProgrameProvider(this).getAllTask(activityManager.getRunningAppProcesses());
        for (int i = 0; i < programes.size(); i++) {
            Programe programe = programes.get(i);
            // Rows start at design y 180 and sit 100 apart. The third program (i = 2) is at 380,
            // and its name 15 lower, at 395.
            int y = 180 + i * 100;
            ImageView icon = new ImageView(this);
            icon.setImageDrawable(programe.getIcon());
            layout.addView(icon, Factory.createRelativeLayoutParams(100, y, 80, 80));
            TextView name = new TextView(this);
            // System processes get a suffix and grey text, which sets them apart from the other
            // programs.
            name.setText(programe.getName() + "    " + programe.getMemory() + " KB"
                    + (programe.isSystemProcess() ? "    " + getString(R.string.system_process) : ""));
            name.setTextColor(programe.isSystemProcess() ? Color.LTGRAY : Color.WHITE);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, Axis.scaleTextSize(36));
            layout.addView(name, Factory.createRelativeLayoutParams(210, y + 15, 1500, -1));
        }
        TvBuildConfig config = new TvBuildConfig();
        // With isRemoveTuijian set, the recommended-apps strip is never added or requested.
        if (!config.isRemoveTuijian()) {
            addRecommendApps();
        }
        addMessageEntry();
        // All views are added before setContentView. The recommended strip and the message entry
        // show or hide themselves later, through their listeners.
        setContentView(layout);

        // The service gets this package, the UPDATE_APPKEY meta-data and the channel. With
        // isRemoveUpdate set, it never starts.
        if (!config.isRemoveUpdate()) {
            startService(new Intent(this, UpdateBackService.class).putExtra("pkgName", getPackageName())
                    .putExtra("appkey", UpdateBackService.getMetaData(this, "UPDATE_APPKEY"))
                    .putExtra("channel", TvBuildConfig.getChannel()));
        }
        // the splash ad, over the main screen
        new SplashImageVideoView(this, AdPosition.SPLASH, new AdCacheManager()).open();
    }

    /**
     * BACK opens the exit ad; its exit button leaves the app, as BACK does when there is no exit ad.
     */
    @Override
    public void onBackPressed() {
        // A new exit ad is made on every BACK press. super.onBackPressed is never called, so the
        // activity closes only through finish() below.
        ExitImageVideoView exitAd = new ExitImageVideoView(this, AdPosition.AD_EXIT, new AdCacheManager());
        exitAd.setOnAdDisplayListener(new OnAdDisplayListener() {
            public void onFetch() { }
            public void onDisplaying() { }
            public void onTriggered() { }
            // When there is no ad to show, BACK must still leave, so a failure finishes too.
            public void onFailed(Throwable throwable) { finish(); }
            // Closing or skipping the ad keeps the app open. Only a failure or the exit button
            // leaves.
            public void onClosed() { }
            public void onTerminated() { }
            public void onSkipped() { }
            public void onFinished() { finish(); }
        });
        exitAd.open();
    }

    /**
     * The recommended-apps strip along the bottom; it shows once the app store has apps for it.
     */
    private void addRecommendApps() {
        final RecommendAppView recommend = new RecommendAppView(this);
        // The strip stays GONE until the listener reports apps, so an empty strip takes no space.
        recommend.setVisibility(View.GONE);
        recommend.setOnRecommendAppViewListener(new RecommendAppView.OnRecommendAppViewListener() {
            @Override
            public void onRecommendAppViewShow() {
                recommend.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRecommendAppViewHide() {
                recommend.setVisibility(View.GONE);
            }

            @Override
            public void onRecommendAppViewAppClick(RecommendAppBean.ApplistBean app) {
            }

            @Override
            public void onRecommendAppViewAppDown(RecommendAppBean.ApplistBean app) {
            }
        });
        // On the design the strip starts at y 620 and is 460 high, ending at 1080, the bottom
        // edge.
        layout.addView(recommend, Factory.createRelativeLayoutParams(0, 620, 1920, 460));
        recommend.requestRecommendApp(TvBuildConfig.getChannel());
    }

    /**
     * The message centre's entry at the top right, shown while there are unread messages.
     */
    private void addMessageEntry() {
        final Button entry = new Button(this);
        entry.setText(com.dalsaria.flames.R.string.fla_message_entry);
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, Axis.scaleTextSize(36));
        // The entry stays GONE until the first fetch or a change event reports unread messages.
        entry.setVisibility(View.GONE);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlamesManager.startMessageListActivity(MainActivity.this);
            }
        });
        layout.addView(entry, Factory.createRelativeLayoutParams(1560, 50, 260, -1));
        final IMainMessageShowChangeListener showChange = new IMainMessageShowChangeListener() {
            @Override
            public void onMainMessageShowChange(boolean hasUnread) {
                entry.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
            }
        };
        // The push listener and the first fetch's answer both go through showChange, so the entry
        // follows whichever reports last.
        FlamesManager.getInstance().setMainMessageShowChangeListener(showChange);
        FlamesManager.getInstance().getMessageDataList(new IFlamesMessageListener() {
            @Override
            public void onRequestAllMessage(ALLMessagePageData messagePageData) {
                showChange.onMainMessageShowChange(messagePageData.hasUnread());
            }
        });
    }
}
