package de.valvidex.core.data.rest;

public class IDnowIntroItemData {

    private String title;
    private String lottieName;
    private int displayOrder;

    public String getTitle() {
        return title;
    }

    public String getLottieName() {
        return lottieName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
