package de.valvidex.sdk.util;

public class StartBodyClientInfo {

    private final String language;
    private final String locale;
    private final String screenWidth;
    private final String screenHeight;
    private final String sdkVersion;
    private final String screenGroup;
    private final String appVersion;
    private final String videoOption;
    private final String environment;
    private final boolean flashAvailable;
    private final String networkType;
    private final String apiLevel;
    private final String deviceModel;

    public StartBodyClientInfo(String language, String locale, String screenWidth, String screenHeight, String sdkVersion,
                               String screenGroup, String appVersion, String videoOption, String environment,
                               boolean flashAvailable, String networkType, String apiLevel, String deviceModel) {
        this.language = language;
        this.locale = locale;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.sdkVersion = sdkVersion;
        this.screenGroup = screenGroup;
        this.appVersion = appVersion;
        this.videoOption = videoOption;
        this.environment = environment;
        this.flashAvailable = flashAvailable;
        this.networkType = networkType;
        this.apiLevel = apiLevel;
        this.deviceModel = deviceModel;
    }
}
