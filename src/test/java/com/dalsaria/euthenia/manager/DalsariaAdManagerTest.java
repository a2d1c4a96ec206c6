package com.dalsaria.euthenia.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.dalsaria.euthenia.util.AESUtil;
import com.pritezo.wangluoyouhua.MyApplication;
import com.pritezo.wangluoyouhua.util.TvBuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ad.table.CacheRegistry;
import app.ad.preload.StartUp;
import app.ads.sdk.core.data.local.access.AdDatabase;
import app.device.ScreenAdapter;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.cache.VideoCache;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;

@RunWith(RobolectricTestRunner.class)
public class DalsariaAdManagerTest {

    @Test
    public void theAppStartsTheFacadeWithItsSettings() {
        // The application sets up the facade when it starts. This test only reads it.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        DalsariaAdManager manager = DalsariaAdManager.getInstance();
        assertSame(app, manager.getApplicationContext());
        assertEquals(app.getPackageName(), manager.getPackageName());
        assertEquals("placeholder-app-key", manager.getKey());
        // 16 UTF-8 bytes, a valid AES key length.
        assertArrayEquals("placeholder-16-b".getBytes(StandardCharsets.UTF_8), manager.getSecret());
        assertEquals(TvBuildConfig.getChannel(), manager.getChannel());
        // the native library isn't on this device, so the callers' fallback runs
        assertFalse(DalsariaAdManager.isLoadLib());
        // The screen width is taken from the system display metrics.
        assertEquals(Resources.getSystem().getDisplayMetrics().widthPixels, ScreenAdapter.screenWidth);
    }

    @Test
    public void encryptRoundTripsWithTheSecret() throws Exception {
        byte[] secret = DalsariaAdManager.getInstance().getSecret();
        // Decrypting with plain AES/ECB/PKCS5Padding after Base64 shows that the output of AESUtil
        // is in exactly that form.
        String encrypted = AESUtil.encrypt(secret, "{\"appkey\":\"k\",\"channel\":\"znds\"}");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"));
        String plain = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        assertEquals("{\"appkey\":\"k\",\"channel\":\"znds\"}", plain);
        try {
            // Valid AES keys are 16, 24 or 32 bytes. AESUtil passes a 5-byte key through, and the
            // cipher refuses it.
            AESUtil.encrypt("short".getBytes(StandardCharsets.UTF_8), "x");
            throw new AssertionError("a key of 5 bytes must be refused");
        } catch (java.security.InvalidKeyException expected) {
        }
    }

    @Test
    public void failedMaterialIsDroppedFromTheStore() throws Throwable {
        StartUp.await();
        // Nulled after start-up so that the next access builds a new database.
        AdDatabase.instance = null;
        AdContent content = new AdContent();
        content.setAdId(7L);
        content.setMd5("0123456789abcdef0123456789abcdef");
        // Closes an hour from now, so the content is not expired. Its removal is due to onAdFailed
        // alone.
        content.setCloseTime(System.currentTimeMillis() + 3600_000L);
        CacheRegistry.getInstance().getAdContentCache().save(content);
        // The video file is named from the content's md5.
        File video = new File(VideoCache.getVideoPath(content.getMd5()));
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile());

        DalsariaAdManager.getInstance().getDalsariaAdPresenter().onAdFailed(content);

        assertEquals(Collections.emptyList(), CacheRegistry.getInstance().getAdContentCache().queryList(null, null, null, null));
        // The file is deleted off this thread. The loop polls up to 750 × 20 ms = 15 s.
        for (int i = 0; i < 750 && video.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(video.exists());
    }
}
