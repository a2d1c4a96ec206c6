package com.dalsaria.flames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalsaria.flames.phrike.db.DBController;
import com.dalsaria.flames.provider.bll.interactor.impl.MessageInteractorImpl;
import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FlamesManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = MessageCentreRig.start();
    }

    @Test
    public void fetchGivesTheServersMessagesWithReadMarksAndWithoutInstalledApps() throws Exception {
        // m1002 offers this package, so installing it drops m1002 from the result.
        MessageCentreRig.install(app, "com.example.weather", 1);
        // A history row for m1003 marks it read.
        DBController.getInstance().newOrUpdate(new MessageHistory("m1003", "seen", "4", 1L));

        ALLMessagePageData page = MessageCentreRig.fetch();

        List<String> ids = new ArrayList<>();
        for (MessageData message : page.getMessageList()) {
            ids.add(message.getOpenid());
        }
        // m1002 offers com.example.weather, which is installed now
        assertEquals("[m1001, m1003]", ids.toString());
        assertNotEquals("read_yes", MessageCentreRig.message(page, "m1001").getIsRead());
        assertEquals("read_yes", MessageCentreRig.message(page, "m1003").getIsRead());
        StandInServer.Request request = StandInServer.received("/v9/mlst").get(0);
        // The query key is spelled "chanel" in the request.
        assertEquals("znds", request.query.get("chanel"));
        assertEquals(app.getPackageName(), request.query.get("packagename"));
        String cached = app.getSharedPreferences("flames", 0).getString("all_message", "");
        // The cache keeps the full server list, m1002 included. Installed apps are filtered only
        // from the result.
        assertTrue(cached, cached.contains("m1002"));
    }

    @Test
    public void anEmptyCacheGivesAnEmptyList() {
        // With nothing cached, the local request gives an empty list rather than an error.
        assertTrue(new MessageInteractorImpl().requestLocalMessageList().blockingFirst().getMessageList().isEmpty());
    }
}
