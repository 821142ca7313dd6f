/*
 * Requests the approval phrases for the signing step, then turns the reply into plain phrase
 * objects in SessionData and writes the attached PDFs to files. onStart sends the request.
 * onResult lets the parent class parse the reply and then reads its data. The class is also the
 * save callback for every file task it creates.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.esigning.EsigningGetApprovalPhrasesResponse;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.data.rest.IDnowQesApprovalPhrase;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.IDnowCommonUtils;

import java.util.List;

class IDnowQesGetApprovalPhrasesService extends IdnowAbstractService<EsigningGetApprovalPhrasesResponse> implements IDnowCommonUtils.FileSaveCallback {
    public IDnowQesGetApprovalPhrasesService(NetworkMarker sender) {
        super(sender);
    }

    @Override
    public IDnowResponseWrapper<EsigningGetApprovalPhrasesResponse> onResult(WebSocketResponse response) {
        response.toString();
        // The parent class builds the typed reply; everything below reads its data section.
        IDnowResponseWrapper<EsigningGetApprovalPhrasesResponse> wrapper = super.onResult(response);
        EsigningGetApprovalPhrasesResponse.Data data = wrapper.getResponse().getData();
        List<EsigningGetApprovalPhrasesResponse.Data.ApprovalPhrase> phrases = data.getApprovalPhrases();
        // One entry per phrase, in server order, holding only the translated text. An empty list
        // stores an empty array.
        IDnowQesApprovalPhrase[] approvalPhrases = new IDnowQesApprovalPhrase[phrases.size()];
        for (int i = 0; i < approvalPhrases.length; i++) {
            approvalPhrases[i] = new IDnowQesApprovalPhrase();
            approvalPhrases[i].setPhrase(phrases.get(i).getTranslatedText());
        }
        // Replaces any phrases stored by an earlier reply.
        SessionData.getInstance().approvalPhrases = approvalPhrases;
        // Only the first two phrases are checked for linked files. Links of phrase 0 are saved as
        // qes_contract.pdf and links of phrase 1 as qes_my_data_doc.pdf. With one phrase only
        // index 0 runs.
        for (int i = 0; i < Math.min(2, phrases.size()); i++) {
            if (phrases.get(i).getLinks() != null) {
                for (EsigningGetApprovalPhrasesResponse.Data.ApprovalLink link : phrases.get(i).getLinks().values()) {
                    // The phrase text and link text go to the save task as placeholder and label.
                    saveFile(link.getBinaryBase64Content(), i == 0 ? "qes_contract.pdf" : "qes_my_data_doc.pdf",
                            phrases.get(i).getTranslatedText(), link.getTranslatedText());
                }
            }
        }
        // Every document is written under the same name, qes_sign_doc.pdf, with no placeholder or
        // label.
        if (data.getDocuments() != null) {
            for (EsigningGetApprovalPhrasesResponse.Data.Document document : data.getDocuments()) {
                saveFile(document.getBinaryBase64Content(), "qes_sign_doc.pdf", null, null);
            }
        }
        return wrapper;
    }

    private void saveFile(String base64Content, String fileName, String placeholder, String label) {
        // A link or document without Base64 content is skipped.
        if (base64Content != null) {
            IDnowCommonUtils.SaveFileTask task = new IDnowCommonUtils.SaveFileTask(base64Content, fileName, placeholder, label, this);
            // Both task steps are called directly, so the file is decoded and saved on the thread
            // that handles the reply, before onResult returns.
            task.onPostExecute(task.doInBackground());
        }
    }

    @Override
    public void onFinished(String filePathUrl) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        this.currentState = startStateData.getState();
        sendData();
    }

    private void sendData() {
        WebSocketConnection ws = (WebSocketConnection) sender;
        ws.sendRequest(
                RequestFactory.createEsigningGetApprovalPhrasesRequest(
                        ws.nextRequestId(),
                        ws.sessionId,
                        this.currentState
                ),
                this.currentState
        );
    }
}
