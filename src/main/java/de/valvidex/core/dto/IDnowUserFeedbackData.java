package de.valvidex.core.dto;

import java.util.List;

public class IDnowUserFeedbackData {

    public enum Type {
        USER_FEEDBACK,
        USER_CONFIRMATION
    }

    private final Type type;
    private final String titleKey;
    private final String descriptionKey;
    private final List<String> titleParams;
    private final List<String> descriptionParams;
    private final int displayDuration;
    private final String analyticsMsg;
    private final int messageID;

    public IDnowUserFeedbackData(Type type, String titleKey, String descriptionKey, List<String> titleParams,
                                 List<String> descriptionParams, int displayDuration, String analyticsMsg, int messageID) {
        this.type = type;
        this.titleKey = titleKey;
        this.descriptionKey = descriptionKey;
        this.titleParams = titleParams;
        this.descriptionParams = descriptionParams;
        this.displayDuration = displayDuration;
        this.analyticsMsg = analyticsMsg;
        this.messageID = messageID;
    }

    public Type getType() {
        return type;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public List<String> getTitleParams() {
        return titleParams;
    }

    public List<String> getDescriptionParams() {
        return descriptionParams;
    }

    public int getDisplayDuration() {
        return displayDuration;
    }

    public String getAnalyticsMsg() {
        return analyticsMsg;
    }

    public int getMessageID() {
        return messageID;
    }
}
