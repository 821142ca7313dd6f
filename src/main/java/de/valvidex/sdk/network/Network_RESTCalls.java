package de.valvidex.sdk.network;

import de.valvidex.sdk.models.Models_SdpOffer;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface Network_RESTCalls {

    @POST("sessions/{sessionId}/sdp")
    Call<Models_SdpOffer> sendSdpOffer(@Body Models_SdpOffer offer, @Path("sessionId") String sessionId,
                                       @Header("X-Session-Token") String sessionUserToken);

    @POST("sessions/{sessionId}/setupcomplete")
    Call<Void> setupComplete(@Path("sessionId") String sessionId, @Header("X-Session-Token") String sessionUserToken);

    @POST("cancel")
    Call<Void> cancelIdentification();
}
