package router.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteLauncherTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The ad's view is on a screen, whose context the presenters hand to the launcher. */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    private static RouterInfo.PactData arg(String key, String value, String type) {
        RouterInfo.PactData data = new RouterInfo.PactData();
        data.setKey(key);
        data.setValue(value);
        data.setValueType(type);
        return data;
    }

    /**
     * startType picks the kind of target; intentType is passed through as given.
     */
    private static RouterInfo route(int startType, int intentType, String pkg, String action, String component, String uri) {
        RouterInfo info = new RouterInfo();
        info.setStartType(startType);
        info.setIntentType(intentType);
        info.setPackageName(pkg);
        RouterInfo.ActionObject object = new RouterInfo.ActionObject();
        object.setActionString(action);
        object.setComponentString(component);
        object.setActionUri(uri);
        info.setActionObject(object);
        return info;
    }

    @Test
    public void eachStartTypeReachesItsTargetWithTheTypedExtras() {
        // 0: an activity, once something resolves it (this app's own main screen here)
        RouterInfo activity = route(0, 3, app.getPackageName(), null, "com.pritezo.wangluoyouhua.MainActivity", null);
        // A bundle-typed argument takes its values from setBundleValue, not from value, which
        // stays null.
        RouterInfo.PactData bundle = arg("b", null, "bundle");
        bundle.setBundleValue(Arrays.asList(arg("inner", "true", "boolean")));
        // Every value is a string; its type decides the extra, so "5" reads back as an int and "9"
        // as a long.
        activity.setArgs(Arrays.asList(arg("n", "5", "int"), arg("s", "x", "string"), arg("l", "9", "long"), bundle));
        activity.setCategories(new String[]{"c.one"});
        RouteLauncher.launch(screen, activity);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(new ComponentName(app.getPackageName(), "com.pritezo.wangluoyouhua.MainActivity"), started.getComponent());
        assertEquals(5, started.getIntExtra("n", 0));
        assertEquals("x", started.getStringExtra("s"));
        assertEquals(9L, started.getLongExtra("l", 0));
        assertTrue(started.getBundleExtra("b").getBoolean("inner"));
        assertTrue(started.hasCategory("c.one"));
        // NEW_TASK is set even though the launch starts from an Activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // 1: a broadcast, package and action
        List<Intent> heard = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.example.demo.OPEN"));
        RouteLauncher.launch(screen, route(1, 1, "com.example.demo", "com.example.demo.OPEN", null, null));
        // Delivers the broadcast, which is queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        // The broadcast is addressed to the route's package.
        assertEquals("com.example.demo", heard.get(0).getPackage());

        // 2: an activity by uri, started unchecked
        RouteLauncher.launch(screen, route(2, 2, "com.example.demo", "android.intent.action.VIEW", null, "demo://play/7"));
        started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse("demo://play/7"), started.getData());
        assertEquals("android.intent.action.VIEW", started.getAction());

        // 3: a service, by its component
        RouteLauncher.launch(screen, route(3, 3, "com.example.demo", null, "com.example.demo.PlayService", null));
        assertEquals(new ComponentName("com.example.demo", "com.example.demo.PlayService"), shadowOf(screen).getNextStartedService().getComponent());
    }

    @Test
    public void anActivityThatNothingResolvesIsNotStartedAndARouteWithoutPackageIsNone() {
        // Nothing resolves this component, so nothing is started and nothing is thrown.
        RouteLauncher.launch(screen, route(0, 3, "com.example.absent", null, "com.example.absent.Main", null));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // An empty package gives no intent, even with a component set.
        assertNull(RouteLauncher.buildIntent(route(2, 3, "", null, "a.B", null)));
    }
}
