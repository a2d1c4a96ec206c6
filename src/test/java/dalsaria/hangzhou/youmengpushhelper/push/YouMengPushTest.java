package dalsaria.hangzhou.youmengpushhelper.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalsaria.flames.phrike.core.PhrikeRig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class YouMengPushTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the receiver is registered once per process; each test has a new application
        Field receiver = YouMengPushService.class.getDeclaredField("packageReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    /** What Umeng delivers: the message JSON in the "body" extra, handled on the service's worker thread. */
    private Intent deliver(String body) throws InterruptedException {
        YouMengPushService service = Robolectric.buildService(YouMengPushService.class,
                new Intent().putExtra("body", body)).create().startCommand(0, 1).get();
        // the intent service stops itself once the message is handled
        for (int i = 0; i < 50 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Null when the message opened no activity; otherMessagesOpenNothing relies on this.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String custom(String content) {
        // quote turns the content into a JSON string, so the inner JSON arrives as escaped text
        // inside "custom".
        return "{\"display_type\":\"custom\",\"body\":{\"custom\":" + org.json.JSONObject.quote(content) + "}}";
    }

    @Test
    public void aCustomMessageOpensTheDialogAndOkClosesIt() throws Exception {
        Intent opened = deliver(custom("{\"text\":\"新版本已发布\"}"));
        assertEquals(YouMengMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isPureMessage", false));

        YouMengMessageActivity activity = Robolectric.buildActivity(YouMengMessageActivity.class, opened).setup().get();
        assertEquals("新版本已发布", ((TextView) panel(activity).getChildAt(0)).getText().toString());
        Button ok = (Button) panel(activity).getChildAt(1);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        assertTrue(activity.isFinishing());

        // a second message adds no second package receiver (the message centre has its own)
        int receivers = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED)).size();
        assertNotNull(deliver(custom("{\"text\":\"again\"}")));
        assertEquals(receivers, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED)).size());
    }

    @Test
    public void installDownloadsTheAppInstallsItAndTheInstallClosesTheDialog() throws Exception {
        StandInServer.start();
        StandInServer.clear();
        PhrikeRig.start(null);
        PhrikeRig.forgetFileProviderRoots();
        // 400 MB free in the app's cache folder, where Robolectric's downloads can go
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
        Intent opened = deliver(custom("{\"text\":\"安装演示\",\"url\":\"http://files.example/files/demo.apk\","
                + "\"packageName\":\"com.example.demo\"}"));
        assertFalse(opened.getBooleanExtra("isPureMessage", true));

        YouMengMessageActivity activity = Robolectric.buildActivity(YouMengMessageActivity.class, opened).setup().get();
        Button install = (Button) panel(activity).getChildAt(1);
        assertEquals("安装", install.getText().toString());
        install.performClick();
        PhrikeRig.await("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("demo.apk"));
        assertEquals(1, StandInServer.received("/files/demo.apk").size());
        // Opening the installer leaves the dialog open; only the package's install closes it.
        assertFalse(activity.isFinishing());

        // The uri's package must match the message's packageName.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demo")));
        // Runs the receiver's delivery, which is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        PhrikeRig.forgetFileProviderRoots();
    }

    @Test
    public void otherMessagesOpenNothing() throws Exception {
        assertNull(deliver("{\"display_type\":\"notification\",\"body\":{\"title\":\"t\",\"text\":\"x\"}}"));
        // Custom content that is not JSON, then a body that is not JSON at all: neither opens
        // anything.
        assertNull(deliver(custom("plain words, not JSON")));
        assertNull(deliver("not a message"));
    }

    /** The message panel: the text, then the button. */
    static ViewGroup panel(YouMengMessageActivity activity) {
        // The content's first child, then that child's first child; text at index 0 and the button
        // at index 1 are assumed.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) root.getChildAt(0);
    }
}
