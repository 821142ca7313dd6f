package de.valvidex.sdk;

public class Config {

    public static class Server {

        private final String apiHost;
        private final String websocketHost;
        private final String videoHost;

        public Server(String apiHost, String websocketHost, String videoHost) {
            this.apiHost = apiHost;
            this.websocketHost = websocketHost;
            this.videoHost = videoHost;
        }

        public String getApiHost() {
            return apiHost;
        }

        public String getWebsocketHost(String token) {
            return withSlash(websocketHost) + "identifications/" + token;
        }

        public String getVideoHost(String token) {
            return withSlash(videoHost) + "api/v1/identifications/" + token + "/";
        }

        private static String withSlash(String host) {
            return host.endsWith("/") ? host : host + "/";
        }
    }

    public static final Server SERVER_LIVE = new Server("https://api.vendor.example", "wss://ws.vendor.example/", "https://video.vendor.example/");

    public static Server CURRENT_SERVER = SERVER_LIVE;
    public static CertificateProvider CERTIFICATE_PROVIDER;
    public static String E_SIGNING_SECRET = "";

    public static boolean ENABLE_BLUETOOTH_AUDIO = false;
    public static boolean AUTHENTICATED_POSSIBLE = false;
    public static boolean WALLET_VIP = false;
    public static boolean VIDEO_IDENT_PLUS = false;
    public static boolean VIDEO_IDENT_PLUS_UI = false;
    public static boolean WALLET_LOGIN = false;
    public static boolean RESTART_VIDEO_IDENT = false;
    public static boolean DARK_MODE = false;
    public static boolean WAITING_LIST_NOTIFICATIONS_FROM_QUEUE = false;
    public static boolean WAITING_LIST_NOTIFICATIONS_ENROLLED = false;
    public static boolean SHOULD_DISPLAY_WAITING_SCREEN = true;
    public static boolean SHOULD_DISPLAY_WAITING_SCREEN_CUSTOMISED = false;
    public static boolean VIDEOSERVER_DISABLED = false;
    public static boolean AGENT_CONNECTED = false;

    public static String SCREEN = "";

    public static int VIDEO_CONFIG_SCREENSHOT_WIDTH = 1280;
    public static int VIDEO_CONFIG_SCREENSHOT_HEIGHT = 720;

    public static String GET_CURRENT_SERVER_API_HOST() {
        return CURRENT_SERVER.getApiHost();
    }
}
