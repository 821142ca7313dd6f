/*
 * Describes the server's answer listing what a user must approve before e-signing. The data
 * carries a list of approval phrases and a list of documents. Each phrase may link, by map key, to
 * approval links holding text or base64 content. Bean validation annotations mark which fields
 * must be present and make validation descend into the nested lists and map values.
 */
package de.valvidex.ai.websocket.esigning;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.SwiftType;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EsigningGetApprovalPhrasesResponse extends WebSocketResponse<EsigningGetApprovalPhrasesResponse.Data> {

  /**
   * The session state is read from "next_state" here, whereas the request classes read "state".
   */
  public EsigningGetApprovalPhrasesResponse(@JsonProperty("id") int id, @JsonProperty("token") String token,
                                            @JsonProperty("next_state") SessionState state,
                                            @JsonProperty("data") Data data) {
    super(id, Command.ESIGNING_GET_APPROVAL_PHRASES, Version.getCurrent(), token, data, state);
  }

  /**
   * Unlike the other payloads, this one has no creator constructor and no ignoreUnknown setting,
   * so Jackson builds it through the default constructor and the setters below.
   */
  public static class Data
      implements DataPayload {
    @SwiftType(type = "[ApprovalPhrase]")
    @NotNull
    @Valid
    private List<ApprovalPhrase> approvalPhrases;

    /**
     * Same rule as for the phrases: the list must be present, and each Document in it is
     * validated.
     */
    @SwiftType(type = "[Document]")
    @NotNull
    @Valid
    private List<Document> documents;

    public List<ApprovalPhrase> getApprovalPhrases() {
      return approvalPhrases;
    }

    public List<Document> getDocuments() {
      return documents;
    }

    public void setApprovalPhrases(List<ApprovalPhrase> approvalPhrases) {
      this.approvalPhrases = approvalPhrases;
    }

    public void setDocuments(List<Document> documents) {
      this.documents = documents;
    }

    /**
     * A document to show the user. Both the name and the base64 content are required when
     * validated, and the content is kept as a string, not decoded.
     */
    public static class Document {
      @NotNull
      private String binaryBase64Content;
      @NotNull
      private String name;

      public String getBinaryBase64Content() {
        return binaryBase64Content;
      }

      public String getName() {
        return name;
      }

      public void setBinaryBase64Content(String binaryBase64Content) {
        this.binaryBase64Content = binaryBase64Content;
      }

      public void setName(String name) {
        this.name = name;
      }
    }

    /**
     * Only translationKey is required. The link, translated text and base64 content are all
     * optional, so a link may carry any subset of them.
     */
    public static class ApprovalLink {
      private String binaryBase64Content;
      private String link;
      private String translatedText;
      @NotNull
      private String translationKey;

      public String getBinaryBase64Content() {
        return binaryBase64Content;
      }

      public String getLink() {
        return link;
      }

      public String getTranslatedText() {
        return translatedText;
      }

      public String getTranslationKey() {
        return translationKey;
      }

      public void setBinaryBase64Content(String binaryBase64Content) {
        this.binaryBase64Content = binaryBase64Content;
      }

      public void setLink(String link) {
        this.link = link;
      }

      public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
      }

      public void setTranslationKey(String translationKey) {
        this.translationKey = translationKey;
      }
    }

    public static class ApprovalPhrase {
      @Valid
      private Map<String, ApprovalLink> links;
      @NotNull
      private String name;
      private String translatedText;
      @NotNull
      private String translationKey;

      public Map<String, ApprovalLink> getLinks() {
        return links;
      }

      public String getName() {
        return name;
      }

      public String getTranslatedText() {
        return translatedText;
      }

      public String getTranslationKey() {
        return translationKey;
      }

      public void setLinks(Map<String, ApprovalLink> links) {
        this.links = links;
      }

      public void setName(String name) {
        this.name = name;
      }

      public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
      }

      public void setTranslationKey(String translationKey) {
        this.translationKey = translationKey;
      }
    }
  }
}
