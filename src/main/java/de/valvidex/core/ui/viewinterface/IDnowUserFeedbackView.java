package de.valvidex.core.ui.viewinterface;

import de.valvidex.core.dto.IDnowUserFeedbackData;

public interface IDnowUserFeedbackView {
    void showUserFeedback(String descriptionKey, String titleKey, int displayDuration);

    void showUserConfirmation(IDnowUserFeedbackData feedback);
}
