package de.valvidex.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quabelix.AppRun;

import de.valvidex.core.IDnowConfig;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.rest.IDnowCancelReason;
import de.valvidex.core.data.rest.IDnowResources;
import de.valvidex.core.data.rest.IDnowResourcesRequest;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.IdentServer;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    private IdentServer server;

    @Before
    public void setUp() throws Exception {
        server = new IdentServer(Collections.emptyList());
        server.start();
        IDnowConfig config = new IDnowConfig();
        config.token = "LOC-12345";
        config.customEnvironments.add(AppRun.localEnvironment(server));
        IDnowOrchestrator.config = config;
        IDnowOrchestrator.appContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        IDnowOrchestrator.appContext = null;
        IDnowOrchestrator.config = null;
    }

    private Outcome loadResources() throws InterruptedException {
        Outcome outcome = new Outcome();
        ApiCallHelper.enqueueCall(ServerEnvironment.createCustomizationInterface().getResources(new IDnowResourcesRequest("BK", "de")), outcome);
        assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
        return outcome;
    }

    @Test
    public void resourcesAreReadIntoTheirClasses() throws Exception {
        server.messages.put("idnow.title", "Titel");
        Map<String, String> reason = new LinkedHashMap<>();
        reason.put("userAbortCode", "NO_DOC");
        reason.put("userAbortLabel", "No document");
        server.customizations.put("public.idnow.platform.userAbort.reasons.list.GENERIC", Collections.singletonList(reason));
        server.customizations.put("public.idnow.platform.consentScreen", "true");
        server.versions.put("server.websocket.version", "2.12.0");

        IDnowResources resources = loadResources().resources;

        RecordedRequest request = server.takeRequest();
        assertEquals("POST /resources", request.getMethod() + " " + request.getPath());
        assertEquals("{\"bindingKey\":\"BK\",\"language\":\"de\"}", request.getBody().readUtf8());
        assertEquals("Titel", resources.getMessages().get("idnow.title"));
        assertEquals("true", resources.getCustomizations().getStringMap().get("public.idnow.platform.consentScreen"));
        IDnowCancelReason cancelReason = resources.getCustomizations().getGenericCancelReasons().get(0);
        assertEquals("NO_DOC", cancelReason.getCode());
        assertEquals("No document", cancelReason.getLabel());
        assertEquals("2.12.0", resources.getVersions().get("server.websocket.version"));
        assertTrue(resources.getFonts().isEmpty());
    }

    @Test
    public void httpErrorReachesOnHttpError() throws Exception {
        server.restError = 500;

        assertEquals(500, loadResources().httpError);
    }

    @Test
    public void unreachableServerReachesOnNetworkError() throws Exception {
        server.shutdown();

        assertTrue(loadResources().networkError);
    }

    private static final class Outcome implements ApiCallHelper.ResponseCallback<IDnowResources> {
        final CountDownLatch done = new CountDownLatch(1);
        IDnowResources resources;
        boolean networkError;
        int httpError = -1;

        @Override
        public void onSuccess(IDnowResources response) {
            resources = response;
            done.countDown();
        }

        @Override
        public void onNetworkError() {
            networkError = true;
            done.countDown();
        }

        @Override
        public void onHttpError(int errorCode) {
            httpError = errorCode;
            done.countDown();
        }
    }
}
