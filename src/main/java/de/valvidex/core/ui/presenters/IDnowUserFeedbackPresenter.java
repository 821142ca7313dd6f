/*
 * Collects feedback and confirmation messages from server responses and hands them to a view one
 * at a time. storeFeedbackMessagesIfNeeded classifies each message and queues it; the
 * document-not-allowed case only sets a flag and is not queued. The queue is ordered by a creation
 * counter, so messages come out in arrival order. processFeedbackMessage polls the queue and
 * routes each entry to showUserFeedback or showUserConfirmation. Callers report when a message
 * went on screen through setLastShowingFeedbackTime, so the next message can be held back until
 * three seconds have passed.
 */
package de.valvidex.core.ui.presenters;

import android.os.Handler;

import de.valvidex.ai.websocket.core.Message;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowUserFeedbackData;
import de.valvidex.core.ui.viewinterface.IDnowUserFeedbackView;
import de.valvidex.core.util.EmptyCheckUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public class IDnowUserFeedbackPresenter {
    private static final long SHOW_FEEDBACK_FRAGMENT_MINIMUM_MS = 3000L;
    /**
     * Description-key fragments that mark a message as plain user feedback; matching uses
     * substring containment, not equality.
     */
    private final ArrayList<String> feedbackMessages = new ArrayList<>(Arrays.asList(
            "idnow.platform.userfeedback.no.corners",
            "idnow.platform.userfeedback.wrong.document",
            "idnow.platform.userfeedback.wrong.document.side",
            "idnow.platform.userfeedback.ocr.unclear",
            "idnow.platform.userfeedback.documentFaceImage.notVisible")
    );
    /**
     * Description-key fragments that mark a message as a confirmation; buildUserFeedback maps each
     * one to an analytics reason.
     */
    private final ArrayList<String> confirmationMessages = new ArrayList<>(Arrays.asList(
            "idnow.platform.confirmation.expiredDocument",
            "idnow.platform.confirmation.underAge")
    );
    /**
     * Ordered by ascending messageID, and the counter rises with each built message, so polling
     * returns messages first-in, first-out. The capacity of 5 only sizes the initial storage and
     * is not a limit.
     */
    private final PriorityQueue<IDnowUserFeedbackData> messagePriorityQueue = new PriorityQueue<>(5, new MessageComparator());
    /**
     * Static, so the counter is shared by every presenter instance, and each constructor resets it
     * to 0.
     */
    private static int messageID = 0;
    private IDnowUserFeedbackView userFeedbackView;

    /**
     * Set when a document-not-allowed message arrives; only setDocumentNotAllowedFeedbackHandled
     * clears it.
     */
    private boolean isDocumentNotAllowedFeedback = false;
    /**
     * Epoch milliseconds. It stays 0 until a caller sets it, so the first delayed check sees a
     * huge elapsed time and shows the message at once.
     */
    private long lastShowingFeedbackTime;
    public IDnowUserFeedbackPresenter(IDnowUserFeedbackView userFeedbackView) {
        messageID = 0;
        this.userFeedbackView = userFeedbackView;
        lastShowingFeedbackTime = 0;
    }

    /**
     * Displays the next queued feedback or confirmation message.
     *
     * @param checkLastMessageDisplayTime - when true, the previous message is kept on screen for at least 3 seconds
     */
    public void processFeedbackMessage(boolean checkLastMessageDisplayTime) {
        if (!checkLastMessageDisplayTime) {
            IDnowUserFeedbackData feedback = messagePriorityQueue.poll();
            if (feedback != null) {
                String description = feedback.getDescriptionKey();
                int displayDuration = feedback.getDisplayDuration();
                String msgHeader = feedback.getTitleKey();
                if (feedback.getType() == IDnowUserFeedbackData.Type.USER_FEEDBACK) {
                    userFeedbackView.showUserFeedback(description, msgHeader, displayDuration);
                } else {
                    userFeedbackView.showUserConfirmation(feedback);
                }
            }
        } else {
            // Example: last message shown at 10000 and now is 11200, so elapsed is 1200, which is
            // at most 3000, and the poll is delayed by 1800 ms. The delayed call passes false, so
            // the time is not checked again.
            long elapsedSinceLastFeedbackMs = System.currentTimeMillis() - lastShowingFeedbackTime;
            if (elapsedSinceLastFeedbackMs <= SHOW_FEEDBACK_FRAGMENT_MINIMUM_MS) {
                // A Handler built without a Looper binds to the calling thread's Looper, so this
                // branch must run on a thread that has one, such as the UI thread.
                new Handler().postDelayed(() -> processFeedbackMessage(false),
                        SHOW_FEEDBACK_FRAGMENT_MINIMUM_MS - elapsedSinceLastFeedbackMs);
            } else {
                processFeedbackMessage(false);
            }
        }
    }


    public boolean isDocumentNotAllowedFeedback() {
        return isDocumentNotAllowedFeedback;
    }

    public void setLastShowingFeedbackTime(long lastMsgTime) {
        this.lastShowingFeedbackTime = lastMsgTime;

    }

    public void setDocumentNotAllowedFeedbackHandled() {
        isDocumentNotAllowedFeedback = false;
    }

    public boolean isFeedbackMessageAvailable() {
        return !messagePriorityQueue.isEmpty();

    }

    /**
     * Removes every queued entry, feedback as well as confirmations.
     */
    public void clearAllConfirmation() {
        messagePriorityQueue.clear();
    }

    public void storeFeedbackMessagesIfNeeded(IDnowResponseWrapper wrapper) {
        if (wrapper != null && wrapper.getResponse() != null) {
            List<Message> messages = wrapper.getResponse().getFeedbackMessages();
            if (EmptyCheckUtils.isNotNull(messages)) {
                for (Message message : messages) {
                    // User Cancellation unsupported document
                    if (message.getDescriptionKey().contains("idnow.platform.userfeedback.document.not.allowed")) {
                        isDocumentNotAllowedFeedback = true;
                    } else {
                        messagePriorityQueue.add(buildUserFeedback(message));
                    }
                }
            }
        }
    }

    private IDnowUserFeedbackData buildUserFeedback(Message message) {
        IDnowUserFeedbackData.Type type = null;
        String analyticsMsg = "";
        // The loop does not break, but every match assigns the same type, so the outcome is the
        // same.
        for (String key : feedbackMessages) {
            if (message.getDescriptionKey().contains(key)) {
                type = IDnowUserFeedbackData.Type.USER_FEEDBACK;

            }
        }
        if (type == null) {
            for (String key : confirmationMessages) {
                if (message.getDescriptionKey().contains(key)) {
                    type = IDnowUserFeedbackData.Type.USER_CONFIRMATION;
                    // Only a confirmation carries an analytics reason; feedback keeps the empty
                    // string.
                    if (key.equals("idnow.platform.confirmation.expiredDocument")) {
                        analyticsMsg = "USER_CANCELLATION_DOCUMENT_EXPIRED";
                    } else if (key.equals("idnow.platform.confirmation.underAge")) {
                        analyticsMsg = "USER_CANCELLATION_UNDERAGE";
                    }
                }
            }
        }
        // A key that matches neither list falls back to USER_FEEDBACK with an empty analytics
        // message.
        type = type == null ? IDnowUserFeedbackData.Type.USER_FEEDBACK : type;
        // Post-increment, so the first message built after construction gets ID 0, the next 1, and
        // so on; this ID drives the queue order.
        return new IDnowUserFeedbackData(type, message.getTitleKey(), message.getDescriptionKey(), message.getTitleParams(), message.getDescriptionParams(), message.getDisplayDuration(), analyticsMsg, messageID++);
    }


    /**
     * The constructor is private, so only the enclosing class can create instances.
     */
    public static class MessageComparator implements Comparator<IDnowUserFeedbackData> {

        private MessageComparator() {
        }

        @Override
        public int compare(IDnowUserFeedbackData msg1, IDnowUserFeedbackData msg2) {
            return Integer.compare(msg1.getMessageID(), msg2.getMessageID());
        }
    }

}
