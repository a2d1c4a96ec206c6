package com.pritezo.wangluoyouhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.dalsaria.flames.phrike.core.PhrikeRig;
import com.pritezo.bean.SDPermission;
import com.pritezo.wangluoyouhua.util.TvBuildConfig;
import com.pritezo.wangluoyouhua.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HostUtilsTest {

    /**
     * Sets the static channel, then builds a config for it. Null means the default channel.
     */
    private static TvBuildConfig configFor(String channel) throws Exception {
        Field field = TvBuildConfig.class.getDeclaredField("channel");
        field.setAccessible(true);
        field.set(null, channel);
        return new TvBuildConfig();
    }

    @Test
    public void channelFlagsFollowTheRemovalLists() throws Exception {
        // The default channel removes nothing.
        TvBuildConfig config = configFor(null);
        assertEquals("znds", TvBuildConfig.getChannel());
        assertFalse(config.isRemoveTuijian() || config.isRemoveUpdate() || config.isMibox());
        // mibox removes both the recommendations and the update.
        config = configFor("mibox");
        assertTrue(config.isRemoveTuijian() && config.isRemoveUpdate() && config.isMibox());
        // lenovo removes only the update.
        config = configFor("lenovo");
        assertTrue(config.isRemoveUpdate());
        assertFalse(config.isRemoveTuijian() || config.isMibox());
        // Reset so later tests see the default channel.
        configFor(null);
    }

    @Test
    public void installOpensTheInstallerOnceThroughTheFileProvider() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The APK file must exist before install is called.
        new File(dir, "a.apk").createNewFile();
        PhrikeRig.forgetFileProviderRoots();
        Utils.install(app, "a.apk", dir + "/");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("com.pritezo.wangluoyouhua.dbfileprovider", intent.getData().getAuthority());
        // The installer needs a read grant to open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Exactly one activity is started, never a second.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void checkPackageDeleteFilesAndTheWriteProbe() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(Utils.checkPackage(app, app.getPackageName()));
        assertFalse(Utils.checkPackage(app, "com.example.absent"));
        // An empty package name counts as not installed.
        assertFalse(Utils.checkPackage(app, ""));

        File root = new File(app.getCacheDir(), "tree");
        new File(root, "a/b").mkdirs();
        new File(root, "a/b/c.txt").createNewFile();
        new File(root, "d.txt").createNewFile();
        // Nested folders and files go too, and so does the root itself.
        Utils.DeleteFiles(root);
        assertFalse(root.exists());

        assertTrue(SDPermission.checkFsWritable());
        // The write probe leaves no file behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/.probe").exists());
    }
}
