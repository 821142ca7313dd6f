package de.valvidex.core.network;

import static org.junit.Assert.assertEquals;

import de.valvidex.core.IDnowConfig;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.network.ServerEnvironment.EndpointType;
import de.valvidex.core.network.ServerEnvironment.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerEnvironmentTest {

    private static final ServerEnvironment LOCAL = new ServerEnvironment("LOC", "http://rest/", "ws://socket/ws/v1", "http://ai/", ".{3}-.{5}$");

    @Before
    public void setUp() {
        IDnowOrchestrator.config = new IDnowConfig();
    }

    @After
    public void tearDown() {
        IDnowOrchestrator.config = null;
    }

    private static String apiUrl(Environment environment) {
        return ServerEnvironment.environments.get(environment).apiUrl;
    }

    @Test
    public void matchingCustomEnvironmentGivesTheUrlOfEachEndpoint() {
        IDnowOrchestrator.config.customEnvironments.add(LOCAL);

        assertEquals("http://rest/", ServerEnvironment.resolveBaseUrl("LOC-12345", EndpointType.REST));
        assertEquals("ws://socket/ws/v1", ServerEnvironment.resolveBaseUrl("LOC-12345", EndpointType.WEBSOCKET));
        assertEquals("http://ai/", ServerEnvironment.resolveBaseUrl("LOC-12345", EndpointType.CUSTOMIZATION));
    }

    @Test
    public void customEnvironmentIsTriedBeforeTheBuiltInOneWithItsPrefix() {
        IDnowOrchestrator.config.customEnvironments.add(new ServerEnvironment("TST", "http://rest/", "ws://socket/ws/v1", "http://ai/", ".{3}-.{5}$"));

        assertEquals("http://rest/", ServerEnvironment.resolveBaseUrl("TST-12345", EndpointType.REST));
    }

    @Test
    public void customEnvironmentWhosePatternFailsFallsThroughToTheBuiltInOnes() {
        IDnowOrchestrator.config.customEnvironments.add(new ServerEnvironment("DV0", "http://rest/", "ws://socket/ws/v1", "http://ai/", ".{3}-.{6}-.{2}$"));

        assertEquals(apiUrl(Environment.DEV0), ServerEnvironment.resolveBaseUrl("DV0-12345", EndpointType.REST));
    }

    @Test
    public void builtInPatternTellsApartEnvironmentsSharingAPrefix() {
        assertEquals(apiUrl(Environment.TEST), ServerEnvironment.resolveBaseUrl("TST-12345", EndpointType.REST));
        assertEquals(apiUrl(Environment.INTRUM_TEST), ServerEnvironment.resolveBaseUrl("TST-123456-12", EndpointType.REST));
    }

    @Test
    public void idWithoutAMatchingEnvironmentGivesLive() {
        IDnowOrchestrator.config.customEnvironments.add(LOCAL);

        assertEquals(apiUrl(Environment.LIVE), ServerEnvironment.resolveBaseUrl(null, EndpointType.REST));
        assertEquals(apiUrl(Environment.LIVE), ServerEnvironment.resolveBaseUrl("XYZ-12345", EndpointType.REST));
        assertEquals(apiUrl(Environment.LIVE), ServerEnvironment.resolveBaseUrl("LOC-1234", EndpointType.REST));
    }
}
