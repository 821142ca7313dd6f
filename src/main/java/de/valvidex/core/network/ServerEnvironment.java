/*
 * Maps reference ids to backend endpoints. A static table holds each built-in environment's
 * prefix, its REST, websocket and AI base URLs, and a regex the reference id must fully match.
 * resolveBaseUrl first tries the configured custom environments in list order, then the built-in
 * table in insertion order, and falls back to LIVE when nothing matches. EndpointType then picks
 * which of the three URLs to return, and the two factory methods wrap this in a fresh
 * RetrofitClient.
 */
package de.valvidex.core.network;

import de.valvidex.core.IDnowOrchestrator;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ServerEnvironment {

    /**
     * A LinkedHashMap keeps insertion order, which is the order resolveBaseUrl scans, so the first
     * entry whose prefix and pattern both match wins. The field is public and can be replaced.
     */
    public static Map<Environment, ServerEnvironment> environments;
    /**
     * The pattern is used with matches(), so the whole id must fit: 3 characters, a dash, then 5
     * characters. "DV1-AB12C" matches, while "DV1-AB12CD" does not.
     */
    private static final String DEFAULT_REFERENCE_ID_PATTERN = ".{3}-.{5}$";
    /**
     * A longer id shape of 3 characters, a dash, 6 characters, a dash and 2 characters, such as
     * "INT-ABC123-XY".
     */
    private static final String DEFAULT_INTRUM_REFERENCE_ID_PATTERN = ".{3}-.{6}-.{2}$";
    /**
     * Checked with startsWith, and both the prefix and referencePattern must hold for an entry to
     * be chosen.
     */
    public final String prefix;
    public final String apiUrl;
    public final String websocketUrl;
    public final String aiUrl;
    public final Pattern referencePattern;


    static {
        environments = new LinkedHashMap<>();
        // Each built-in prefix here is three characters long, exactly the part before the dash in
        // the default pattern. From DEV10 on, the prefixes run D10 to D20 to keep that length.
        environments.put(Environment.DEV0, new ServerEnvironment("DV0", "https://api.dev0.vendor.example/", "wss://ai.dev0.vendor.example/ws/v1", "https://ai.dev0.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV1, new ServerEnvironment("DV1", "https://api.dev1.vendor.example/", "wss://ai.dev1.vendor.example/ws/v1", "https://ai.dev1.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV2, new ServerEnvironment("DV2", "https://api.dev2.vendor.example/", "wss://ai.dev2.vendor.example/ws/v1", "https://ai.dev2.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV3, new ServerEnvironment("DV3", "https://api.dev3.vendor.example/", "wss://ai.dev3.vendor.example/ws/v1", "https://ai.dev3.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV4, new ServerEnvironment("DV4", "https://api.dev4.vendor.example/", "wss://ai.dev4.vendor.example/ws/v1", "https://ai.dev4.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV5, new ServerEnvironment("DV5", "https://api.dev5.vendor.example/", "wss://ai.dev5.vendor.example/ws/v1", "https://ai.dev5.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV6, new ServerEnvironment("DV6", "https://api.dev6.vendor.example/", "wss://ai.dev6.vendor.example/ws/v1", "https://ai.dev6.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV7, new ServerEnvironment("DV7", "https://api.dev7.vendor.example/", "wss://ai.dev7.vendor.example/ws/v1", "https://ai.dev7.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV8, new ServerEnvironment("DV8", "https://api.dev8.vendor.example/", "wss://ai.dev8.vendor.example/ws/v1", "https://ai.dev8.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV9, new ServerEnvironment("DV9", "https://api.dev9.vendor.example/", "wss://ai.dev9.vendor.example/ws/v1", "https://ai.dev9.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV10, new ServerEnvironment("D10", "https://api.dev10.vendor.example/", "wss://ai.dev10.vendor.example/ws/v1", "https://ai.dev10.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV11, new ServerEnvironment("D11", "https://api.dev11.vendor.example/", "wss://ai.dev11.vendor.example/ws/v1", "https://ai.dev11.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV12, new ServerEnvironment("D12", "https://api.dev12.vendor.example/", "wss://ai.dev12.vendor.example/ws/v1", "https://ai.dev12.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV13, new ServerEnvironment("D13", "https://api.dev13.vendor.example/", "wss://ai.dev13.vendor.example/ws/v1", "https://ai.dev13.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV14, new ServerEnvironment("D14", "https://api.dev14.vendor.example/", "wss://ai.dev14.vendor.example/ws/v1", "https://ai.dev14.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV15, new ServerEnvironment("D15", "https://api.dev15.vendor.example/", "wss://ai.dev15.vendor.example/ws/v1", "https://ai.dev15.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV16, new ServerEnvironment("D16", "https://api.dev16.vendor.example/", "wss://ai.dev16.vendor.example/ws/v1", "https://ai.dev16.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV17, new ServerEnvironment("D17", "https://api.dev17.vendor.example/", "wss://ai.dev17.vendor.example/ws/v1", "https://ai.dev17.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV18, new ServerEnvironment("D18", "https://api.dev18.vendor.example/", "wss://ai.dev18.vendor.example/ws/v1", "https://ai.dev18.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV19, new ServerEnvironment("D19", "https://api.dev19.vendor.example/", "wss://ai.dev19.vendor.example/ws/v1", "https://ai.dev19.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.DEV20, new ServerEnvironment("D20", "https://api.dev20.vendor.example/", "wss://ai.dev20.vendor.example/ws/v1", "https://ai.dev20.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));

        /* STAGING */
        environments.put(Environment.SG1, new ServerEnvironment("SG1", "https://api.staging1.vendor.example/", "wss://ai.staging1.vendor.example/ws/v1", "https://ai.staging1.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));

        /* TEST */
        environments.put(Environment.TEST, new ServerEnvironment("TST", "https://api.test.vendor.example/", "wss://ai.test.vendor.example/ws/v1", "https://ai.test.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        // Differs from TEST only in its prefix, so ids starting with TS2 reach the same hosts as
        // ids starting with TST.
        environments.put(Environment.TEST2, new ServerEnvironment("TS2", "https://api.test.vendor.example/", "wss://ai.test.vendor.example/ws/v1", "https://ai.test.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.TEST3, new ServerEnvironment("TS3", "https://api.test3.vendor.example/", "wss://ai.test3.vendor.example/ws/v1", "https://ai.test3.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));

        /* LIVE */
        environments.put(Environment.LIVE, new ServerEnvironment("", "https://api.vendor.example/", "wss://ai.vendor.example/ws/v1", "https://ai.vendor.example/", DEFAULT_REFERENCE_ID_PATTERN));

        // Uses the longer reference pattern, so ids of the default shape never match this entry.
        environments.put(Environment.INTRUM, new ServerEnvironment("INT", "https://api.partner.example", "wss://ai.partner.example/ws/v1", "https://ai.partner.example/", DEFAULT_INTRUM_REFERENCE_ID_PATTERN));
        // Shares the prefix TST with TEST, but the patterns differ. "TST-ABC123-XY" first fails
        // TEST's pattern, skips TS2, TS3, the LIVE entry and INT, and then matches here.
        environments.put(Environment.INTRUM_TEST, new ServerEnvironment("TST", "https://api.test.partner.example", "wss://ai.test.partner.example/ws/v1", "https://ai.test.partner.example/", DEFAULT_INTRUM_REFERENCE_ID_PATTERN));

         /* ME project */
        environments.put(Environment.ME_TEST, new ServerEnvironment("MT1", "https://api.test.vendor-ae.example/", "wss://ai.test.vendor-ae.example/ws/v1", "https://ai.test.vendor-ae.example/", DEFAULT_REFERENCE_ID_PATTERN));
        environments.put(Environment.ME_LIVE, new ServerEnvironment("ML1", "https://api.vendor-ae.example/", "wss://ai.vendor-ae.example/ws/v1", "https://ai.vendor-ae.example/", DEFAULT_REFERENCE_ID_PATTERN));
    }

    /**
     * Each pattern is compiled once. An invalid regex would throw PatternSyntaxException, which
     * inside the static block fails class initialisation.
     */
    public ServerEnvironment(String prefix, String apiUrl, String websocketUrl, String aiUrl, String referencePattern) {
        this.prefix = prefix;
        this.apiUrl = apiUrl;
        this.websocketUrl = websocketUrl;
        this.aiUrl = aiUrl;
        this.referencePattern = Pattern.compile(referencePattern);
    }

    /**
     * Every call builds a new RetrofitClient and OkHttpClient and resolves the base URL from the
     * config token as it is at that moment.
     */
    public static IDnowRestInterface createRestInterface() {
        RetrofitClient retrofitClient = new RetrofitClient(EndpointType.REST);
        return retrofitClient.restApi;
    }


    /**
     * Works like createRestInterface but binds the client to the matched environment's aiUrl.
     */
    public static IDnowRestInterface createCustomizationInterface() {
        RetrofitClient retrofitClient = new RetrofitClient(EndpointType.CUSTOMIZATION);
        return retrofitClient.restApi;
    }

    /**
     * With no custom environments, "DV3-AB12C" skips DEV0 to DEV2 on prefix, matches DEV3, and
     * REST returns DEV3's apiUrl. "XYZ-AB12C" or a null id matches nothing and yields the LIVE
     * URL.
     */
    public static String resolveBaseUrl(String idnowReferenceId, ServerEnvironment.EndpointType endpointType) {
        // Null is normalised so that the startsWith and matcher calls below cannot throw.
        if (idnowReferenceId == null) {
            idnowReferenceId = "";
        }
        // LIVE is the result when neither search finds a match.
        Map.Entry<Environment, ServerEnvironment> env = new AbstractMap.SimpleEntry<>(Environment.LIVE, environments.get(Environment.LIVE));
        // Custom environments take precedence over built-in ones, and the first match in list
        // order is returned at once. Unlike the built-in loop, an empty custom prefix is not
        // skipped, so such an entry is chosen by its pattern alone.
        if (!IDnowOrchestrator.config.customEnvironments.isEmpty()) {
            for (ServerEnvironment e : IDnowOrchestrator.config.customEnvironments) {
                if (idnowReferenceId.startsWith(e.prefix) && e.referencePattern.matcher(idnowReferenceId).matches()) {
                    env = new AbstractMap.SimpleEntry<>(Environment.CUSTOM, e);
                    return endpointType.getUrl(env.getValue());
                }
            }
        }
        // Without a matching custom environment the built-in ones are searched
        for (Map.Entry<Environment, ServerEnvironment> entry : environments.entrySet()) {
            ServerEnvironment e = entry.getValue();
            // Entries with an empty prefix are skipped. LIVE's prefix is empty, so it is never
            // picked here and is reached only as the default set above.
            if (!e.prefix.isEmpty() && idnowReferenceId.startsWith(e.prefix) && e.referencePattern.matcher(idnowReferenceId).matches()) {
                env = new AbstractMap.SimpleEntry<>(entry.getKey(), e);
                break;
            }
        }
        return endpointType.getUrl(env.getValue());
    }

    /**
     * Selects which of an environment's three URLs a caller gets; each constant supplies its own
     * getUrl.
     */
    public enum EndpointType {
        REST {
            @Override
            public String getUrl(ServerEnvironment serverEnvironment) {
                return serverEnvironment.apiUrl;
            }

        },
        WEBSOCKET {
            @Override
            public String getUrl(ServerEnvironment serverEnvironment) {
                return serverEnvironment.websocketUrl;
            }

        },
        CUSTOMIZATION {
            @Override
            public String getUrl(ServerEnvironment serverEnvironment) {
                return serverEnvironment.aiUrl;
            }

        };

        public abstract String getUrl(ServerEnvironment serverEnvironment);

    }

    /**
     * CUSTOM has no entry in the static table; resolveBaseUrl only uses it to label a matched
     * custom environment.
     */
    public enum Environment {
        DEV0,
        DEV1,
        DEV2,
        DEV3,
        DEV4,
        DEV5,
        DEV6,
        DEV7,
        DEV8,
        DEV9,
        DEV10,
        DEV11,
        DEV12,
        DEV13,
        DEV14,
        DEV15,
        DEV16,
        DEV17,
        DEV18,
        DEV19,
        DEV20,
        SG1,
        TEST,
        TEST2,
        TEST3,
        LIVE,
        INTRUM,
        INTRUM_TEST,
        CUSTOM,
        ME_TEST,
        ME_LIVE,

    }
}
