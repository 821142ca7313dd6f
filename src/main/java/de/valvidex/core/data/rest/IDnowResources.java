package de.valvidex.core.data.rest;

import java.util.List;
import java.util.Map;

public class IDnowResources {

    private Map<String, String> messages;
    private IDnowCustomizations customizations;
    private Map<String, String> jalvoliaLicense;
    private Map<String, String> readidNfc;
    private Map<String, Object> versions;
    private List<IDnowIntroItemData> introItemDatas;
    private Map<String, String> animations;
    private List<String> fonts;
    private IDnowRecording recording;

    public Map<String, String> getMessages() {
        return messages;
    }

    public IDnowCustomizations getCustomizations() {
        return customizations;
    }

    public Map<String, String> getJalvoliaLicense() {
        return jalvoliaLicense;
    }

    public Map<String, String> getReadidNfc() {
        return readidNfc;
    }

    public Map<String, Object> getVersions() {
        return versions;
    }

    public List<IDnowIntroItemData> getIntroItemDatas() {
        return introItemDatas;
    }

    public Map<String, String> getAnimations() {
        return animations;
    }

    public List<String> getFonts() {
        return fonts;
    }

    public IDnowRecording getRecording() {
        return recording;
    }
}
