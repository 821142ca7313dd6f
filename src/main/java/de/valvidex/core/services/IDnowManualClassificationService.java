/*
 * Runs manual document classification. onStart stores the typed start data and sends a
 * classification request with the chosen country code, document type and an orientation taken from
 * the stored front frame. onResult combines the single returned classification with the
 * segmentation service's current result. It looks up the front and back frames by the segmentation
 * timestamp and stores the combined snapshot in DataCenter.frontSnapshot.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.ClassificationResult;
import de.valvidex.ai.websocket.DocumentOrientation;
import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.ManualClassificationResponse;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.data.ClassificationBundle;
import de.valvidex.core.data.DataCenter;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.ResultSnapshot;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowManualClassificationStartData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;

import java.util.ArrayList;

public class IDnowManualClassificationService implements IDnowService {

    private IDnowSegmentationService mSegmentationService;
    private DataCenter mDataCenter;
    private SessionState currentState;

    /**
     * Set in onStart and read by sendManualClassification, so onStart must run before any send.
     */
    private IDnowManualClassificationStartData manualClassificationStartStateData;
    private NetworkMarker webSocketClient;

    public IDnowManualClassificationService(final NetworkMarker webSocketClient, final DataCenter dataCenter, IDnowSegmentationService segmentationService) {
        this.webSocketClient = webSocketClient;
        this.mDataCenter = dataCenter;
        this.mSegmentationService = segmentationService;
    }

    private void sendManualClassification() {
        Frame frame = SessionData.getInstance().frontFrame;
        DocumentOrientation documentOrientation = DocumentOrientation.UP;
        // An orientation of exactly 90 maps to DOWN; any other value, such as 0 or 270, or a
        // missing front frame, keeps UP.
        if(frame != null && frame.orientation == 90) {
            documentOrientation = DocumentOrientation.DOWN;
        }

        // The request always uses FRONT_MANUAL_CLASSIFICATION, whatever currentState holds;
        // currentState is used only in the result wrapper.
        SessionState sessionState = SessionState.FRONT_MANUAL_CLASSIFICATION;

        WebSocketConnection marker = ((WebSocketConnection) webSocketClient);
        int requestId = marker.nextRequestId();
        String countryCode = manualClassificationStartStateData.getData().getCountryCode();
        DocumentType type = manualClassificationStartStateData.getData().getType();
        marker.sendRequest(RequestFactory.createManualClassificationRequest(requestId,
                marker.sessionId, sessionState,
                countryCode,
                type,
                "",
                documentOrientation), sessionState);
    }

    public void stop() {
    }

    public void reset() {
    }

    @Override
    public IDnowResponseWrapper onResult(WebSocketResponse message) {
        Analytics.recordEvent("Manual Classification finished*");
        stop();

        // The message must be a ManualClassificationResponse, or this cast throws
        // ClassCastException.
        ManualClassificationResponse manualClassificationResponse = (ManualClassificationResponse) message;
        // The list always holds exactly one entry, the single classification from the response.
        ArrayList<ClassificationResult> classificationList = new ArrayList<ClassificationResult>();
        ClassificationResult classification = manualClassificationResponse.getData().getClassification();
        classificationList.add(classification);

        ClassificationBundle bundle = new ClassificationBundle();
        bundle.classifications = classificationList;

        //Set image analysis segmentation to bundle
        bundle.segmentation = mSegmentationService.getResult();
        // The snapshot score is that one classification's probability.
        bundle.score = classification.getProbability();

        // Both lookups use the segmentation timestamp, so the segmentation service must hold a
        // non-null result when this response arrives.
        Frame frontFrame = mDataCenter.getFrontFrameById(bundle.segmentation.timestamp);
        Frame backFrame = mDataCenter.getBackFrameById(bundle.segmentation.timestamp);

        ResultSnapshot resultSnapshot = new ResultSnapshot(bundle, frontFrame, backFrame);
        // Only frontSnapshot is written, even though the snapshot also carries the back frame.
        mDataCenter.frontSnapshot = resultSnapshot;
        return new IDnowResponseWrapper<WebSocketResponse>(currentState, message);
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        Analytics.recordEvent("Manual Classification started*");
        // This cast requires IDnowManualClassificationStartData; its data supplies the country
        // code and type for the request.
        manualClassificationStartStateData = (IDnowManualClassificationStartData) data;
        currentState = data.getState();
        sendManualClassification();
    }
}
