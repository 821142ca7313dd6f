package de.valvidex.ai.websocket.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Confirmations are sent to the user to request a decision from him. The user must choose between two options (or three):
 * accept, reject or cancel.
 */
public class ConfirmMessage {

    /**
     * the message that is displayed if the user accepts the last flow
     */
    @JsonProperty("accept_key")
    private String acceptKey;

    /**
     * the message that is displayed if the user cancels the last flow
     */
    @JsonProperty("cancel_key")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String cancelKey;

    /**
     * if the description uses {x} placeholders, the optional fields are required
     */
    @JsonProperty("description_params")
    private List<String> descriptionParams;

    /**
     * the message that is displayed if the user rejects the last flow
     */
    @JsonProperty("reject_key")
    private String rejectKey;

    /**
     * the description to display
     */
    @JsonProperty("description_key")
    private String descriptionKey;

    /**
     * if the title uses {x} placeholders, the optional fields are required
     */
    @JsonProperty("title_params")
    private List<String> titleParams;

    /**
     * the title to display
     */
    @JsonProperty("title_key")
    private String titleKey;

    /**
     * Jackson can build this through the no-arg constructor and setters. Only cancel_key is marked
     * NON_NULL, so a null cancel key is left out of the JSON, which gives the two-option
     * accept/reject form. The other fields carry no inclusion rule of their own.
     */
    public ConfirmMessage(){}

    /**
     * Title-only confirmation. Accept, reject, cancel, description and both parameter lists stay
     * null until set.
     */
    public ConfirmMessage(String titleKey){
        this.titleKey = titleKey;
    }

    public ConfirmMessage(String titleKey, String descriptionKey){
        this.titleKey = titleKey;
        this.descriptionKey = descriptionKey;
    }

    public String getAcceptKey() {
        return acceptKey;
    }

    public String getCancelKey() {
        return cancelKey;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public List<String> getDescriptionParams() {
        return descriptionParams;
    }

    public String getRejectKey() {
        return rejectKey;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public List<String> getTitleParams() {
        return titleParams;
    }

    public void setAcceptKey(String acceptKey) {
        this.acceptKey = acceptKey;
    }

    public void setCancelKey(String cancelKey) {
        this.cancelKey = cancelKey;
    }

    public void setDescriptionKey(String descriptionKey) {
        this.descriptionKey = descriptionKey;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in the
     * message.
     */
    public void setDescriptionParams(List<String> descriptionParams) {
        this.descriptionParams = descriptionParams;
    }

    public void setRejectKey(String rejectKey) {
        this.rejectKey = rejectKey;
    }

    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    /**
     * Same as the description parameters: the list reference is kept as given.
     */
    public void setTitleParams(List<String> titleParams) {
        this.titleParams = titleParams;
    }
}
