package de.valvidex.ai.websocket.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Feedback messages are sent to provide a feedback to the user.
 *
 * Feedback messages may consist of a title and a description.
 * The field display_duration describes, how long the feedback message should be displayed.
 */
public class Message {
	/**
	 * the description to display
	 */
	@JsonProperty("description_key")
	private String descriptionKey;

	/**
	 * if the description uses {x} placeholders, the optional fields are required
	 */
	@JsonProperty("description_params")
	private List<String> descriptionParams;

	/**
	 * how long to display the message
	 */
	@JsonProperty("display_duration")
	private int displayDuration;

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
	 * Used by Jackson. display_duration is a primitive int, so it defaults to 0 and is always a
	 * number, never null.
	 */
	public Message(){}

	/**
	 * Only the title is set. The description and both parameter lists stay null until their
	 * setters are called.
	 */
	public Message(String titleKey){
		this.titleKey = titleKey;
	}

	public String getDescriptionKey() {
		return descriptionKey;
	}

	public List<String> getDescriptionParams() {
		return descriptionParams;
	}

	public int getDisplayDuration() {
		return displayDuration;
	}

	public String getTitleKey() {
		return titleKey;
	}

	public List<String> getTitleParams() {
		return titleParams;
	}

	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	/**
	 * The list reference is kept as given, so later changes by the caller are visible here.
	 */
	public void setDescriptionParams(List<String> descriptionParams) {
		this.descriptionParams = descriptionParams;
	}

	public void setDisplayDuration(int displayDuration) {
		this.displayDuration = displayDuration;
	}

	public void setTitleKey(String titleKey) {
		this.titleKey = titleKey;
	}

	public void setTitleParams(List<String> titleParams) {
		this.titleParams = titleParams;
	}
}
