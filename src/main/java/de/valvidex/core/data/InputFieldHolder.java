/*
 * Pairs a UserInputField with a key and a value. Only the field is set by the constructor, so
 * inputKey and inputValue start out null.
 */
package de.valvidex.core.data;

import de.valvidex.ai.websocket.additionalDocument.UserInputField;

public class InputFieldHolder {
    public String inputKey;
    public String inputValue;
    public UserInputField inputField;

    public InputFieldHolder(UserInputField userInputField) {
        inputField = userInputField;
    }
}
