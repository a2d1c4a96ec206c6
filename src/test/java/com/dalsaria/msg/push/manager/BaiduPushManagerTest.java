package com.dalsaria.msg.push.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MyApplication.onCreate has already run before the test body starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduPushManagerTest {
    @Test
    public void theApplicationStartsBaiduPushWithTheManifestKey() {
        // MyApplication.onCreate has run; the Baidu stand-in keeps what startWork received
        SharedPreferences bound = RuntimeEnvironment.getApplication().getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
        // The null and -1 defaults make the check fail when startWork never stored anything.
        assertEquals("baidu-app-key-placeholder", bound.getString("api_key", null));
        assertEquals(0, bound.getInt("login_type", -1));
    }
}
