package de.valvidex.core.network;

import de.valvidex.core.data.rest.IDnowBaseResponse;
import de.valvidex.core.data.rest.IDnowCancelRequest;
import de.valvidex.core.data.rest.IDnowOriginalData;
import de.valvidex.core.data.rest.IDnowResources;
import de.valvidex.core.data.rest.IDnowResourcesRequest;
import de.valvidex.core.data.rest.IDnowStartResponse;
import de.valvidex.core.data.rest.StartBodyRequest;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface IDnowRestInterface {

    @POST("identifications/start")
    Call<IDnowStartResponse> start(@Body StartBodyRequest request);

    @POST("identifications/{token}/cancel")
    Call<IDnowBaseResponse> cancelIdent(@Body IDnowCancelRequest request, @Path("token") String token, @Header("X-Session-Key") String sessionKey);

    @POST("resources")
    Call<IDnowResources> getResources(@Body IDnowResourcesRequest request);

    @Streaming
    @GET("sessions/{sessionKey}/fonts/{file}")
    Call<ResponseBody> getFont(@Path("sessionKey") String sessionKey, @Path("file") String file);

    @GET("sessions/{sessionKey}/qes/original-data")
    Call<IDnowOriginalData> getQesOriginalData(@Path("sessionKey") String sessionKey);

    @Multipart
    @POST("sessions/{sessionKey}/recordings")
    Call<ResponseBody> uploadVideoRecording(@Path("sessionKey") String sessionKey, @Query("applicant") String applicant,
                                            @Part MultipartBody.Part data, @Query("type") String type);
}
