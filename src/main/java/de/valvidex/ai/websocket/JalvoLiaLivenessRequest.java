/*
 * Carries the liveness upload: a face map string, six numbered images and one low-quality audit
 * trail image, all optional fields of Data. The outer request fixes the command to
 * JALVOLIA_LIVENESS and the version to Version.getCurrent(), and takes id, token, state and data
 * from the JSON. Jackson builds Data through its annotated constructor and pairs each key constant
 * with exactly one field.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class JalvoLiaLivenessRequest extends WebSocketRequest<JalvoLiaLivenessRequest.Data> {
		
	@JsonCreator
	public JalvoLiaLivenessRequest(
	    @JsonProperty("id") final int id,
        @JsonProperty("token") final String token,
        @JsonProperty("data") final Data data,
        @JsonProperty("state") final SessionState state) {
		
		super(id, Command.JALVOLIA_LIVENESS, Version.getCurrent(), token, data, state);
	}
	
	public static class Data implements DataPayload {
		
		private static final String FACE_MAP = "face_map";
		private static final String IMAGE_1 = "image1";
		private static final String IMAGE_2 = "image2";
		private static final String IMAGE_3 = "image3";
		private static final String IMAGE_4 = "image4";
		private static final String IMAGE_5 = "image5";
		private static final String IMAGE_6 = "image6";
		/**
		 * This key is camelCase while the others are lowercase or snake_case, so the JSON must
		 * spell it exactly as written here to fill the field.
		 */
		private static final String LOW_QUALITY_IMAGE = "lowQualityAuditTrailImage";

		@JsonProperty(FACE_MAP)
		private final String faceMap;
		
		/**
		 * The keys image1 through image6 map one to one onto these six fields, whatever order they
		 * have in the JSON.
		 */
		@JsonProperty(IMAGE_1)
		private final byte[] image1;
		
		@JsonProperty(IMAGE_2)
		private final byte[] image2;
		
		@JsonProperty(IMAGE_3)
		private final byte[] image3;
		
		@JsonProperty(IMAGE_4)
		private final byte[] image4;
		
		@JsonProperty(IMAGE_5)
		private final byte[] image5;
		
		@JsonProperty(IMAGE_6)
		private final byte[] image6;
		
		@JsonProperty(LOW_QUALITY_IMAGE)
		private final byte[] lowQualityAuditTrailImage;

	    /**
	     * Each argument is stored as passed, with no array copy or null check. A caller that
	     * changes an array afterwards therefore changes this payload too.
	     */
	    @JsonCreator
	    public Data(
                @JsonProperty(FACE_MAP) final String faceMap,
                @JsonProperty(IMAGE_1) final byte[] image1,
                @JsonProperty(IMAGE_2) final byte[] image2,
                @JsonProperty(IMAGE_3) final byte[] image3,
                @JsonProperty(IMAGE_4) final byte[] image4,
                @JsonProperty(IMAGE_5) final byte[] image5,
                @JsonProperty(IMAGE_6) final byte[] image6,
                @JsonProperty(LOW_QUALITY_IMAGE) final byte[] lowQualityAuditTrailImage) {
	    		this.faceMap= faceMap;
	    		this.image1= image1;
	    		this.image2= image2;
	    		this.image3= image3;
	    		this.image4= image4;
	    		this.image5= image5;
	    		this.image6= image6;
	    		this.lowQualityAuditTrailImage= lowQualityAuditTrailImage;
		}
	    
	    public String getFaceMap() {
			return faceMap;
		}

		public byte[] getImage1() {
			return image1;
		}

		public byte[] getImage2() {
			return image2;
		}

		public byte[] getImage3() {
			return image3;
		}

		public byte[] getImage4() {
			return image4;
		}

		public byte[] getImage5() {
			return image5;
		}

		public byte[] getImage6() {
			return image6;
		}

		public byte[] getLowQualityAuditTrailImage() {
			return lowQualityAuditTrailImage;
		}

		@Override
		public String toString() {
			// Reports presence only, as eight true or false flags. If only face_map and image1 are
			// sent, it reads faceMap present?true, image1 present?true, and false for the other
			// six.
			return "Data{"
					+ "faceMap present?" + (faceMap != null)
					+ ", image1 present?" + (image1 != null)
					+ ", image2 present?" + (image2 != null)
					+ ", image3 present?" + (image3 != null)
					+ ", image4 present?" + (image4 != null)
					+ ", image5 present?" + (image5 != null)
					+ ", image6 present?" + (image6 != null)
					+ ", lowQualityAuditTrailImage present?" + (lowQualityAuditTrailImage != null)
					+ '}';
		}
	}
}
