/*
 * A focusable tile that shows one AdItem's icon, shortened title and download or install state,
 * and drives that item's download through DownloadManager. setData binds the item and restores the
 * installed or paused look. onClick picks one action from the install state and the status of the
 * queried entry: launch, resume, pause, install or start a new download. EntryWatcher is
 * registered with DataChanger at construction and on each attach, and removed on detach; it maps
 * download updates for this item onto the progress overlay and status text, and starts
 * installation once a download completes.
 */
package app.download.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.flames.phrike.core.DataChanger;
import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;
import com.dalsaria.flames.phrike.core.DataWatcher;
import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.File;

import app.device.PackageUtils;
import app.device.ScreenAdapter;
import app.device.ShapeDrawables;
import app.installer.ApkInstaller;
import app.recommend.ad.AdItem;

public class DownloadItemView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    public ImageView iconView;
    public TextView titleText, statusText, installedLabel;
    //选中焦点
    public View focusBorder;
    public String displayName;
    //数据实体
    public AdItem appItem;
    public DownloadLoadingLayout progressLayout;
    //新增的下载任务
    public DownloadEntry pendingEntry;
    /**
     * One watcher instance per tile, so the same object is both added and deleted.
     */
    private final EntryWatcher entryWatcher = new EntryWatcher();

    public DownloadItemView(Context context) {
        this(context, null);
    }

    public DownloadItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DownloadItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    /**
     * Children are added in this order: icon, progress overlay, status text, title text, installed
     * label. In a FrameLayout each later child draws on top. Status and title use the same margins
     * and occupy the same spot, and only one of them is visible at a time. The focus border is
     * created here but is added only when the tile gains focus.
     */
    private void initViews() {

        setFocusable(true);
        setOnClickListener(this);

        iconView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(
                ScreenAdapter.getInstance().scaleWidth(119),
                ScreenAdapter.getInstance().scaleHeight(119)
        );
        layoutParams.setMargins(ScreenAdapter.getInstance().scaleWidth(36),
                ScreenAdapter.getInstance().scaleHeight(21),
                ScreenAdapter.getInstance().scaleWidth(36),
                ScreenAdapter.getInstance().scaleHeight(59)
        );

        iconView.setLayoutParams(layoutParams);
        addView(iconView);

        progressLayout = new DownloadLoadingLayout(getContext());

        LayoutParams progressParams = new LayoutParams(
                ScreenAdapter.getInstance().scaleWidth(120),
                ScreenAdapter.getInstance().scaleHeight(120)
        );

        // The overlay starts one scaled unit above and left of the icon and ends on the same right
        // and bottom edges: 35+120 = 36+119 = 155 across, 20+120 = 21+119 = 140 down.
        progressParams.setMargins(
                ScreenAdapter.getInstance().scaleWidth(35),
                ScreenAdapter.getInstance().scaleHeight(20),
                ScreenAdapter.getInstance().scaleWidth(35),
                ScreenAdapter.getInstance().scaleHeight(60)
        );

        progressLayout.setLayoutParams(progressParams);

        addView(progressLayout);

        statusText = new TextView(getContext());
        LayoutParams statusParams = new LayoutParams(
                ScreenAdapter.getInstance().scaleWidth(150),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.setMargins(
                ScreenAdapter.getInstance().scaleWidth(20),
                ScreenAdapter.getInstance().scaleHeight(154),
                ScreenAdapter.getInstance().scaleWidth(20), 0);
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextSize(ScreenAdapter.getInstance().scaleToDp(30));
        statusText.setMaxLines(1);
        statusText.setMaxEms(5);
        statusText.setEllipsize(TextUtils.TruncateAt.END);
        statusText.setTextColor(Color.WHITE);
        statusText.setLayoutParams(statusParams);
        addView(statusText);

        titleText = new TextView(getContext());
        LayoutParams titleParams = new LayoutParams(
                ScreenAdapter.getInstance().scaleWidth(150),
                LayoutParams.WRAP_CONTENT
        );
        titleParams.setMargins(
                ScreenAdapter.getInstance().scaleWidth(20), ScreenAdapter.getInstance().scaleHeight(154),
                ScreenAdapter.getInstance().scaleWidth(20), 0);
        titleText.setTextSize(ScreenAdapter.getInstance().scaleToDp(30));
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee scroll without end. It runs only while the view
        // is selected, which onFocusChange toggles.
        titleText.setMarqueeRepeatLimit(-1);
        titleText.setGravity(Gravity.CENTER);
        titleText.setLayoutParams(titleParams);
        titleText.setTextColor(Color.WHITE);
        addView(titleText);

        LayoutParams labelParams = new LayoutParams(
                ScreenAdapter.getInstance().scaleWidth(80),
                ScreenAdapter.getInstance().scaleHeight(34)
        );
        // Left margin 110 plus width 80 equals the tile's width of 190, so the label sits flush
        // against the top-right corner.
        labelParams.setMargins(
                ScreenAdapter.getInstance().scaleWidth(110),
                ScreenAdapter.getInstance().scaleHeight(0),
                ScreenAdapter.getInstance().scaleWidth(0),
                ScreenAdapter.getInstance().scaleHeight(166)
        );
        installedLabel = new TextView(getContext());
        installedLabel.setTextSize(ScreenAdapter.getInstance().scaleToDp(22));
        installedLabel.setText("已安装");
        installedLabel.setTextColor(Color.WHITE);
        installedLabel.setGravity(Gravity.CENTER);
        installedLabel.setBackgroundDrawable(
                ShapeDrawables.createCornerRoundRect(
                        Color.parseColor("#FF4EA5AD"),
                        0f,
                        6f,
                        0f,
                        6f
                )
        );

        installedLabel.setLayoutParams(labelParams);

        addView(installedLabel);

        setLayoutParams(
                new LayoutParams(
                        ScreenAdapter.getInstance().scaleWidth(190),
                        ScreenAdapter.getInstance().scaleHeight(200)
                )
        );

        setBackgroundDrawable(
                ShapeDrawables.createRoundRect(
                        Color.parseColor("#33FFFFFF"), 6
                )
        );

        // Each tile watches its own app's download (packName) until it leaves the window.
        DataChanger.getInstance().addObserver(entryWatcher);

        // The overlay stays hidden until a download starts or setData finds a paused entry.
        progressLayout.setVisibility(GONE);

        setOnFocusChangeListener(this);

        focusBorder = new View(getContext());
        focusBorder.setLayoutParams(
                new LayoutParams(
                        ScreenAdapter.getInstance().scaleWidth(190),
                        ScreenAdapter.getInstance().scaleHeight(200)
                )
        );

        focusBorder.setBackgroundDrawable(
                ShapeDrawables.createBorderedLayer(
                        getContext(), Color.WHITE,
                        4, Color.WHITE, 4,
                        Color.TRANSPARENT, 6f
                )
        );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The watcher is registered again on each attach, so a tile that is detached and then
        // re-attached keeps getting updates.
        DataChanger.getInstance().addObserver(entryWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the DataChanger singleton would keep the tile reachable and would keep
        // sending it updates after it leaves the window.
        DataChanger.getInstance().deleteObserver(entryWatcher);
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing until setData has bound an item.
        if (appItem == null) {
            return;
        }
        //判断是否安装
        if (PackageUtils.isPackageInstalled(DalsariaAdManager.getInstance().getApplicationContext(), appItem.getAdId())) {

            // A launch intent is null when the package has no launcher activity, and in that case
            // the click does nothing.
            Intent packIntent = DalsariaAdManager.getInstance().getApplicationContext().getPackageManager()
                    .getLaunchIntentForPackage(appItem.getAdId());
            if (packIntent != null) getContext().startActivity(packIntent);
            return;
        }
        //在调用之前应该先检测一下状态
        DownloadEntry tmpEntry = DownloadManager.getInstance().queryDownloadEntry(appItem.getAdType());
        if (tmpEntry != null) {
            // idle or paused resumes the download and shows the overlay. downloading or pauseding
            // pauses it. completed installs the file if it exists. Any other status, such as
            // waiting, does nothing.
            switch (tmpEntry.status) {
                case idle:
                case paused:
                    progressLayout.setVisibility(VISIBLE);
                    DownloadManager.getInstance().resume(tmpEntry);
                    break;
                case pauseding:
                case downloading:
                    DownloadManager.getInstance().pause(tmpEntry);
                    break;
                case completed:
                    String path = tmpEntry.filePath;
                    // An empty file path on a completed entry leaves the click with no effect.
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            ApkInstaller.getInstance().install(path, tmpEntry.packName);
                        } else {
                            // The stale record is deleted by id and a freshly built entry is
                            // added, so the download starts over.
                            DownloadManager.getInstance().delete(tmpEntry.id);

                            tmpEntry = buildEntry();
                            DownloadManager.getInstance().add(tmpEntry);
                        }
                    }
                    break;
            }
        } else {
            // The waiting text replaces the title at once, before any watcher callback arrives.
            pendingEntry = buildEntry();
            DownloadManager.getInstance().add(pendingEntry);
            progressLayout.setVisibility(VISIBLE);
            statusText.setText("等待下载");
            statusText.setVisibility(VISIBLE);
            titleText.setVisibility(GONE);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The parent is checked before adding or removing the border, so repeated focus
            // callbacks never add it twice. Adding a view that already has a parent would throw.
            if (focusBorder.getParent() == null) addView(focusBorder);
        } else {
            if (focusBorder.getParent() != null) removeView(focusBorder);
        }
        //是否显示文字闪烁
        titleText.setText(hasFocus ? appItem.getTitle() : displayName);
        titleText.setSelected(hasFocus);
    }

    public void setData(AdItem appItem) {
        // Visibility is reset first so that a tile bound to a new item drops the previous item's
        // overlay and status text.
        progressLayout.setVisibility(GONE);
        statusText.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        this.appItem = appItem;
        //标题字段长度控制为5
        if (this.appItem.getTitle().length() > 5)
            displayName = this.appItem.getTitle().substring(0, 5) + "...";
        else displayName = this.appItem.getTitle();

        titleText.setText(displayName);
        Bitmap bitmap = this.appItem.getImage();
        if (bitmap != null) iconView.setImageBitmap(bitmap);


        updateInstalledState();
    }

    private void updateInstalledState() {
        // An installed app only shows the label, and its download state is not checked. Otherwise
        // the overlay with the pause icon appears only for a paused entry. Any other status hides
        // the overlay, and a downloading entry brings it back on its next watcher update.
        if (PackageUtils.isPackageInstalled(getContext(), appItem.getAdId())) {
            installedLabel.setVisibility(VISIBLE);
            return;
        } else {
            installedLabel.setVisibility(View.GONE);
            DownloadEntry tmpEntry = DownloadManager.getInstance().queryDownloadEntry(appItem.getAdType());
            if (tmpEntry == null) return;
            if (tmpEntry.status == DownloadStatus.paused) {
                progressLayout.setVisibility(VISIBLE);
                progressLayout.showPaused();
            } else {
                progressLayout.setVisibility(GONE);
            }
        }
    }

    public class EntryWatcher extends DataWatcher {
        @Override
        public void notifyUpdate(DownloadEntry entry) {
            // Updates with no entry, or arriving before setData, are ignored, as are updates for
            // other packages.
            if (entry == null || appItem == null) return;
            if (!(appItem.getAdId().equals(entry.packName))) return;
            switch (entry.status) {
                case downloading:
                    progressLayout.setVisibility(VISIBLE);
                    // Resuming the arc before setting progress matters because ArcProgressView
                    // drops any progress that arrives while it is paused.
                    progressLayout.resume();
                    progressLayout.setDownloadProgress((float) (entry.progress));
                    setStatusText(entry.status);
                    break;
                case paused:
                    // With no break here, the paused case runs into the pauseding case, so the
                    // same text is set twice.
                    progressLayout.showPaused();
                    setStatusText(entry.status);
                    // 继续执行 pauseding 分支
                case pauseding:
                    setStatusText(entry.status);
                    break;
                case completed:
                    // setStatusText makes the status text visible, and the next lines hide it
                    // again and bring back the title. The whole overlay layout is set GONE, and
                    // installation starts without a click.
                    setStatusText(entry.status);
                    statusText.setVisibility(GONE);
                    titleText.setVisibility(VISIBLE);
                    progressLayout.hide();
                    ApkInstaller.getInstance().install(entry.filePath, entry.packName);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * This always swaps the title out for the status text. idle shows the full title. completed
     * and any other unlisted status leave the text empty.
     */
    private void setStatusText(DownloadStatus status) {
        String text = "";
        titleText.setVisibility(GONE);
        statusText.setVisibility(VISIBLE);
        switch (status) {
            case idle:
                text = appItem.getTitle();
                break;
            case downloading:
                text = "下载中";
                break;
            case pauseding:
            case paused:
                text = "暂停下载";
                break;
            case waiting:
                text = "等待下载";
                break;
        }
        statusText.setText(text);
    }

    public DownloadEntry buildEntry() {
        // Returns null when no item is bound. Integer.parseInt throws NumberFormatException if
        // getApkUrl is not a decimal integer.
        if (appItem != null)
            return new DownloadEntry(appItem.getAdType(), appItem.getCoverMd5(), appItem.getAdId()
                    , appItem.getIconUrl(), Integer.parseInt(appItem.getApkUrl()), appItem.getSourceUrl(),
                    appItem.getFileMd5(), appItem.getTitle(), appItem.getFilePath(), null, null);
        return null;
    }

    /**
     * These static helpers expose the tile's internals to code outside the view.
     */
    public static void applyStatus(DownloadItemView view, DownloadStatus status) {
        view.setStatusText(status);
    }

    public static TextView getTitleText(DownloadItemView view) {
        return view.titleText;
    }

    public static TextView getStatusText(DownloadItemView view) {
        return view.statusText;
    }

    public static AdItem getAppItem(DownloadItemView view) {
        return view.appItem;
    }

    public static DownloadLoadingLayout getProgressLayout(DownloadItemView view) {
        return view.progressLayout;
    }
}
