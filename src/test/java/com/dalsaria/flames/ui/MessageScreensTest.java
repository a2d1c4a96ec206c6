package com.dalsaria.flames.ui;

import static com.dalsaria.flames.phrike.core.PhrikeRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaria.flames.MessageCentreRig;
import com.dalsaria.flames.R;
import com.dalsaria.flames.phrike.db.DBController;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.ui.detail.MessageDetailActivity;
import com.dalsaria.flames.ui.detail.MessageDetailContract;
import com.dalsaria.flames.ui.detail.MessageDetailPresenter;
import com.dalsaria.flames.ui.detail.view.FlaPureColorRoundRectProgressBar;
import com.dalsaria.flames.ui.list.MessageListActivity;
import com.pritezo.wangluoyouhua.MainActivity;
import com.pritezo.wangluoyouhua.Processes;
import com.pritezo.wangluoyouhua.ShadowMemoryActivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class, qualifiers = "w1280dp-h720dp-mdpi")
public class MessageScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = MessageCentreRig.start();
    }

    /**
     * Depth-first, returning the first visible TextView whose whole text matches. Only the
     * TextView's own visibility is checked, not its parents'.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private MessageDetailActivity detail(ALLMessagePageData page, String openid) {
        Intent intent = new Intent(app, MessageDetailActivity.class).putExtra("message", MessageCentreRig.message(page, openid));
        return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
    }

    private static String title(Activity detail) {
        return ((TextView) detail.findViewById(R.id.fla_item_message_detail_content_Title)).getText().toString();
    }

    /** The app button's text once the item view has shown its buttons (50 ms after a change). */
    private static String button(Activity detail) {
        // 60 ms covers the item view's 50 ms delay before it shows its buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        return ((FlaPureColorRoundRectProgressBar) detail.findViewById(R.id.fla_item_message_detail_download_button)).getText();
    }

    @Test
    public void theMainScreensEntryOpensTheListAndAnOpenedMessageIsMarkedRead() throws Exception {
        Processes.set(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the message entry", () -> find(main, "消息") != null);
        find(main, "消息").performClick();

        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // List items show the title, four spaces, then the read mark.
        await("the list", () -> find(list, "新版播放器上线    未读") != null);
        assertNotNull(find(list, "为你推荐：天气    未读"));
        assertNotNull(find(list, "应用市场：儿童乐园    未读"));

        // The ListView is the first child of the content frame.
        ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, opened.intent).setup().get();
        assertEquals("新版播放器上线", title(detail));
        // The detail screen sets RESULT_OK once the message is saved as read.
        await("the message saved as read", () -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);

        // The list gets the result only when it is handed over here.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
        await("the read mark", () -> find(list, "新版播放器上线    已读") != null);
    }

    @Test
    public void nextAndPreviousWalkTheCachedListAndShowsAreReported() throws Exception {
        MessageDetailActivity detail = detail(MessageCentreRig.fetch(), "m1001");
        View next = detail.findViewById(R.id.fla_view_last_next_show_next_iv);
        View last = detail.findViewById(R.id.fla_view_last_next_show_last_iv);
        // the cached list arrives in the background; until then next stays put
        await("the next message", () -> {
            next.performClick();
            return title(detail).equals("为你推荐：天气");
        });
        next.performClick();
        assertEquals("应用市场：儿童乐园", title(detail));
        // At the last message, next stays put.
        next.performClick();
        assertEquals("应用市场：儿童乐园", title(detail));
        last.performClick();
        assertEquals("为你推荐：天气", title(detail));

        // Shows: m1001 on open, m1002 on next, m1003, then m1002 again on previous.
        await("the show reports", () -> MessageCentreRig.forms("/mdata/msgtj", "msgid").size() >= 4);
        // each show is reported on its own thread, so they may arrive in any order
        List<String> shown = MessageCentreRig.forms("/mdata/msgtj", "msgid");
        Collections.sort(shown);
        assertEquals("[m1001, m1002, m1002, m1003]", shown.toString());
        assertEquals("1", MessageCentreRig.forms("/mdata/msgtj", "type").get(0));
    }

    @Test
    public void theAppButtonDownloadsFromTheStandInAndInstalls() throws Exception {
        MessageDetailActivity detail = detail(MessageCentreRig.fetch(), "m1001");
        assertEquals("下载", button(detail));

        detail.findViewById(R.id.fla_item_message_detail_download_button).performClick();
        await("the download", () -> "安装".equals(button(detail)));
        assertTrue(StandInServer.received("/files/messages/player.apk").size() > 0);
        await("the download reports", () -> MessageCentreRig.forms("/mdata/errtj", "type").contains("2"));
        // The first download report is type 1; type 2 was awaited above.
        assertEquals("1", MessageCentreRig.forms("/mdata/errtj", "type").get(0));

        detail.findViewById(R.id.fla_item_message_detail_download_button).performClick();
        await("the installer", () -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && Intent.ACTION_VIEW.equals(started.getAction());
        });
        // The installer is opened with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void aMarketMessageOffersTheMarketUntilItIsInstalled() throws Exception {
        MessageDetailActivity detail = detail(MessageCentreRig.fetch(), "m1003");
        assertEquals("下载", button(detail));
        View detailButton = detail.findViewById(R.id.fla_item_message_detail_launch_detail_button);
        assertEquals(View.GONE, detailButton.getVisibility());

        // Installing the market package, at version 1, swaps the download button for the detail
        // button.
        MessageCentreRig.install(app, "com.example.market", 1);
        await("the detail button", () -> button(detail) != null && detailButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.fla_item_message_detail_download_rl).getVisibility());
        assertTrue(detailButton.isFocused());
    }

    /** A presenter whose screen is closed and collected. */
    private static MessageDetailPresenter presenterOfAGoneScreen() throws InterruptedException {
        // Every method of this viewer returns null; only the weak reference outlives this method.
        Object viewer = Proxy.newProxyInstance(MessageScreensTest.class.getClassLoader(),
                new Class<?>[] {MessageDetailContract.IMessageDetailViewer.class}, (proxy, method, args) -> null);
        WeakReference<Object> gone = new WeakReference<>(viewer);
        MessageDetailPresenter presenter = new MessageDetailPresenter((MessageDetailContract.IMessageDetailViewer) viewer);
        // The await only ends if the presenter keeps no strong reference to its viewer.
        viewer = null;
        await("the screen collected", () -> {
            // System.gc is only a request, so it is repeated on each poll.
            System.gc();
            return gone.get() == null;
        });
        return presenter;
    }

    @Test
    public void answersForAScreenThatIsGoneAreDropped() throws Exception {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Rx errors that reach no subscriber are collected here instead of thrown.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            MessageDetailPresenter presenter = presenterOfAGoneScreen();
            presenter.requestLocalMessageData();
            presenter.saveMessageHistory(MessageCentreRig.message(MessageCentreRig.fetch(), "m1001"));
            await("the history saved", () -> {
                ShadowLooper.idleMainLooper();
                return !DBController.getInstance().queryAllMessageHistory().isEmpty();
            });
            // Gives late answers time to post, then runs them on the main looper.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            // Resetting keeps the handler from leaking into other tests.
            RxJavaPlugins.reset();
        }
    }
}
