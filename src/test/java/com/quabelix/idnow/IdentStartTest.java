package com.quabelix.idnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.network.ServerEnvironment;
import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentStartTest {

    private AppRun run;

    @After
    public void close() throws Exception {
        run.close();
    }

    @Test
    public void validTokenOpensTheConsentScreenWithTheServersCustomizations() throws Exception {
        run = new AppRun(SessionState.START);
        run.server.messages.put("idnow.platform.consent.v2.header", "Your consent");
        run.server.customizations.put("public.idnow.platform.consentScreen", "true");
        run.server.customizations.put("public.idnow.platform.app.reconnectTimeout", "45");
        run.startIdent("LOC-12345");

        assertTrue(run.pumpUntil(() -> run.top() instanceof IDnowPrivacyActivity, 10000));
        assertTrue(run.screen().contains("Your consent"));
        assertEquals(Boolean.TRUE, SdkConfig.getInstance().consentScreen);
        assertEquals(Integer.valueOf(45), SdkConfig.getInstance().reconnectTimeout);
        assertEquals("/identifications/start", restRequest().getPath());
        assertEquals("/resources", restRequest().getPath());
    }

    @Test
    public void withoutTheConsentScreenTheMainScreenComesFirst() throws Exception {
        run = new AppRun(SessionState.START);
        run.server.resources.put("introItemDatas", null);
        run.startIdent("LOC-12345");

        assertTrue(run.pumpUntil(() -> run.top() instanceof IDnowActivity, 10000));
        assertEquals(Boolean.FALSE, SdkConfig.getInstance().consentScreen);
        assertTrue(run.waitFor(() -> run.top().findViewById(R.id.intro_instruction_start) != null));
    }

    @Test
    public void finishedIdentResolvesTheModulesPromise() throws Exception {
        run = new AppRun(SessionState.START, SessionState.PROCESSING_DATA, SessionState.NONE);
        Map<String, Object> introItem = new LinkedHashMap<>();
        introItem.put("title", "idnow.platform.intro.item.document");
        introItem.put("lottieName", "");
        introItem.put("displayOrder", 1);
        run.server.introItems.add(introItem);
        run.startIdent("LOC-12345");

        assertTrue(run.pumpUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            run.pressMainButton();
            return run.settled();
        }, 20000));
        assertEquals("FINISHED", ((ReadableMap) run.resolved[0]).getString("resultType"));
    }

    @Test
    public void malformedTokenEndsInE100() throws Exception {
        run = new AppRun(SessionState.START);
        run.startIdent("LOC-123");

        assertTrue(run.pumpUntil(run::settled, 5000));
        assertEquals("E100", run.rejected[0]);
    }

    @Test
    public void resourcesWithoutTextsAreAskedForInTheDeviceLanguageAndEnglishThenEndInE130() throws Exception {
        run = new AppRun(SessionState.START);
        run.server.resources.put("messages", null);
        run.module.config.language = "de";
        run.startIdent("LOC-12345");

        assertTrue(run.pumpUntil(run::settled, 10000));
        assertEquals("E130", run.rejected[0]);
        restRequest();
        for (String language : new String[] {"de", "en", "en"}) {
            RecordedRequest resources = restRequest();
            assertEquals("/resources", resources.getPath());
            assertTrue(resources.getBody().readUtf8().contains("\"language\":\"" + language + "\""));
        }
    }

    @Test
    public void resourcesOnAnUnreachableServerEndInE131() throws Exception {
        run = new AppRun(SessionState.START);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        run.module.config.customEnvironments.set(0, new ServerEnvironment("LOC", run.server.restUrl(), run.server.webSocketUrl(),
                "http://127.0.0.1:" + closedPort + "/", ".{3}-.{5}$"));
        run.startIdent("LOC-12345");

        assertTrue(run.pumpUntil(run::settled, 10000));
        assertEquals("E131", run.rejected[0]);
    }

    private RecordedRequest restRequest() throws InterruptedException {
        RecordedRequest request = run.server.takeRequest();
        return request.getPath().startsWith("/ws/") ? restRequest() : request;
    }
}
