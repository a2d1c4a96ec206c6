/*
 * Shows an install-recommendation panel: a rounded background image, a title, exit and cancel
 * buttons, and six DownloadItemView slots in a padded container. bindItems fills the slots from
 * the static recommendList and is called by setRecommendAppData and refreshItems. A
 * PackageAddedReceiver on the ad manager's application context watches new installs, moves a
 * matching item to the list's end and rebinds. It is unregistered on detach, when the manager's
 * exit-or-splash flag is also cleared, and registered again on attach.
 */
package app.recommend.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ads.splash.view.SplashAdView;
import app.device.ScreenAdapter;
import app.device.ShapeDrawables;
import app.download.widget.DownloadItemView;

public class RecommendView extends SplashAdView {

    public FrameLayout itemContainer;
    public TextView titleView, btExit, btCancel;
    public ImageView bgImage;
    /**
     * Static, so every RecommendView shares one list; setRecommendAppData and clearRecommendData
     * replace or empty it for all instances, and the receiver reorders it in place.
     */
    public static List<AdItem> recommendList;
    /**
     * These are computed once at class initialization, so they use whatever ScreenAdapter scale is
     * in effect then.
     */
    public static final int itemGap = ScreenAdapter.getInstance().scaleWidth(45);
    public static final int sidePadding = ScreenAdapter.getInstance().scaleWidth(70);
    public static final int itemTopOffset = ScreenAdapter.getInstance().scaleWidth(24);
    /**
     * itemView and itemParams end up holding only the last slot built in the loop; itemViews keeps
     * all six in order.
     */
    public DownloadItemView itemView;
    public FrameLayout.LayoutParams itemParams;
    public PackageAddedReceiver packageAddedReceiver;
    public List<DownloadItemView> itemViews = new ArrayList<>();

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void initScreenSize(Context context) {
        Drawable bgDrawable = null;
        try (InputStream in = context.getAssets().open("app_recom_ad_bg.png")) {
            bgDrawable = Drawable.createFromStream(in, "app_recom_ad_bg.png");

        } catch (Exception e) {

        }
        DownloadManager.getInstance();
        bgImage = new ImageView(context);
        setBackgroundColor(0xcc000000);
        RelativeLayout.LayoutParams imageLp = ScreenAdapter.getInstance().createLayoutParams(480, 200, 960, 540);
        imageLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bgImage.setLayoutParams(imageLp);
        // Sets the image from the asset as a rounded drawable; any failure leaves bgImage empty.
        loadBackground();
        addView(bgImage);
        titleView = new TextView(context);
        RelativeLayout.LayoutParams titleLp = ScreenAdapter.getInstance().createLayoutParams(
                824, 226, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleLp);
        titleView.setTextSize(ScreenAdapter.getInstance().scaleToDp(34));
        titleView.setTextColor(0xffffffff);
        titleView.setText("为您推荐以下应用");
        addView(titleView);

        btExit = createTextView(ScreenAdapter.getInstance().createLayoutParams(580, 790, 280, 80), "退出");
        btExit.setId(0);
        addView(btExit);
        btCancel = createTextView(ScreenAdapter.getInstance().createLayoutParams(1060, 790, 280, 80), "再逛逛");
        btCancel.setId(0x111111);
        addView(btCancel);

        itemContainer = new FrameLayout(getContext());
        RelativeLayout.LayoutParams lp = ScreenAdapter.getInstance().createLayoutParams(480, 282, 960, 424);
        itemContainer.setLayoutParams(lp);
        // FrameLayout places children inside its padding, so the item margins below are measured
        // from the padded edge.
        itemContainer.setPadding(sidePadding, 0, sidePadding, 0);
        addView(itemContainer);

        // Six items laid out in two rows of three
        for (int i = 0; i < 6; i++) {
            int pos = i;
            itemParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemView = new DownloadItemView(getContext());
            if (pos < 3) {
                // Column offset is itemGap plus pos times one slot width and two gaps; if
                // scaleWidth returned its input, column 2 would start at 45 + (190 + 90) * 2 =
                // 605.
                itemParams.setMargins(itemGap + (ScreenAdapter.getInstance().scaleWidth(190) + itemGap * 2) * pos, 0, 0, 0);
            } else {
                // Items 3 to 5 reuse columns 0 to 2 and move down by itemTopOffset plus
                // scaleWidth(200), 224 under the same unscaled assumption.
                pos = pos - 3;
                itemParams.setMargins(itemGap + (ScreenAdapter.getInstance().scaleWidth(190) + itemGap * 2) * pos,
                        itemTopOffset + ScreenAdapter.getInstance().scaleWidth(200), 0, 0);
            }
            itemView.setLayoutParams(itemParams);
            itemContainer.addView(itemView);
            // Index i in itemViews matches slot i, which bindItems relies on.
            itemViews.add(i, itemView);
        }

        packageAddedReceiver = new PackageAddedReceiver();
        // Registered on the ad manager's application context, not the view's, unregistered in
        // onDetachedFromWindow and registered again in onAttachedToWindow. If the view is detached
        // without ever being attached, the receiver stays registered.
        registerPackageReceiver(packageAddedReceiver);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenSize(context);
    }

    private TextView createTextView(RelativeLayout.LayoutParams lp, String text) {
        TextView btn = new TextView(getContext());
        btn.setTextColor(createTextColorList());
        btn.setLayoutParams(lp);
        btn.setText(text);
        btn.setTextSize(ScreenAdapter.getInstance().scaleToDp(32));
        btn.setGravity(Gravity.CENTER);
        Drawable selectedDrawable = ShapeDrawables.createRoundRect(0xff3c4046, ScreenAdapter.getInstance().scaleWidth(40));
        Drawable normalDrawable = ShapeDrawables.createBorderedLayer(getContext(), 0xff000000, 8, Color.WHITE, 4, Color.WHITE, ScreenAdapter.getInstance().scaleWidth(40));
        Drawable backDrawable = ShapeDrawables.createSelector(normalDrawable, selectedDrawable);
        btn.setBackgroundDrawable(backDrawable);
        return btn;
    }

    public void registerPackageReceiver(PackageAddedReceiver packageAddedReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // PACKAGE_ADDED broadcasts carry a package: data URI, and a filter without this scheme
        // would not match them.
        intentFilter.addDataScheme("package");
        DalsariaAdManager.getInstance().getApplicationContext().registerReceiver(packageAddedReceiver, intentFilter);
    }

    private ColorStateList createTextColorList() {
        int[][] states = {{android.R.attr.state_selected}, {android.R.attr.state_focused}, {}};
        int[] colors = new int[]{0xff000000, 0xff000000, 0x99ffffff};
        return new ColorStateList(states, colors);
    }

    private void bindItems() {
        // Reads indexes 0 to 5, so recommendList must hold at least six items; a shorter list
        // throws IndexOutOfBoundsException and a null list NullPointerException.
        for (int i = 0; i < 6; i++) {
            itemViews.get(i).setData(recommendList.get(i));
        }
    }

    /**
     * Static entry point the receiver uses to rebind a given view.
     */
    public static void refreshItems(RecommendView recomView) {
        recomView.bindItems();
    }

    public void loadBackground() {
        if (bgImage != null) {
            try {
                // Decodes the asset stream with the same scaled 6-unit corner radius the item
                // views use; any exception leaves bgImage as it was.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(),
                        getContext().getAssets().open("app_recom_ad_bg.png"));
                drawable.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(6));
                drawable.setAntiAlias(true);
                bgImage.setImageDrawable(drawable);
            } catch (Exception e) {

            }
        }
    }

    public TextView getBtCancel() {
        return btCancel;
    }

    public TextView getBtExit() {
        return btExit;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered again when the view comes back after a detach.
        if (packageAddedReceiver == null) {
            packageAddedReceiver = new PackageAddedReceiver();
            registerPackageReceiver(packageAddedReceiver);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field is what lets onAttachedToWindow register a fresh receiver later.
        if (packageAddedReceiver != null) {
            DalsariaAdManager.getInstance().getApplicationContext().unregisterReceiver(packageAddedReceiver);
            packageAddedReceiver = null;
        }
        // Cleared on every detach, whether or not a receiver was registered.
        DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
    }

    public void setRecommendAppData(List<AdItem> recommendList) {
        // Assigns the shared static list, then binds at once, so the six-item rule applies here.
        this.recommendList = recommendList;
        bindItems();
    }

    public void clearRecommendData() {
        if (recommendList != null) {
            // clear() empties the caller's list object itself, so any other holder of that list
            // also sees it empty.
            recommendList.clear();
            recommendList = null;
        }
    }

    public class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string looks like package:<name>, and the text after the first colon is the
            // package name.
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                String dataString = intent.getDataString();
                String packageName = dataString.substring(dataString.indexOf(":") + 1);
                if (recommendList != null && recommendList.size() > 0) {
                    for (AdItem item : recommendList) {
                        // Matches on getAdId(), so for these items the ad id holds the package
                        // name; the download record is deleted by getAdType().
                        if (item.getAdId().equals(packageName)) {
                            // 安装成功,删除下载记录
                            DownloadManager.getInstance().delete(item.getAdType());
                            // Example: with [A, B, C, D, E, F, G] and B installed, the list
                            // becomes [A, C, D, E, F, G, B], so G enters the six shown slots and B
                            // drops out.
                            recommendList.remove(item);
                            recommendList.add(item);//安装后的应用放到列表的末尾
                            refreshItems(RecommendView.this);
                            // Returning right after the change stops the for-each from stepping
                            // over a modified list, which would throw
                            // ConcurrentModificationException; only the first match is handled.
                            return;
                        }
                    }
                }
            }
        }
    }
}
