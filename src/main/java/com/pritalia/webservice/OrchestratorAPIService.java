/*
 * Retrofit declarations of the orchestrator's customer endpoints, each answering through an RxJava
 * Observable: a centre's companies, a login, and three sign-ups that post a User body with a
 * Content-Type chosen by the caller. Factory.getError turns a failed call's HttpException into the
 * back end's error bean.
 */
package com.pritalia.webservice;

import com.google.gson.Gson;
import com.pritalia.datas.bean.Company;
import com.pritalia.datas.bean.LoginResponse;
import com.pritalia.datas.bean.User;
import com.pritalia.datas.bean.WebServiceError;

import java.util.List;

import retrofit2.adapter.rxjava.HttpException;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Customer and loyalty back end.
 */
public interface OrchestratorAPIService {

    @GET(WebserviceUrlBuilder.ORCHESTRATOR + "centres/{centreId}/companies")
    Observable<List<Company>> getCompanies(@Path("centreId") String centreId);

    /**
     * The session token and secret travel as headers, while centre, account, device and platform
     * go in the query string, not in a body.
     */
    @POST(WebserviceUrlBuilder.ORCHESTRATOR + "customers/login")
    Observable<LoginResponse> logUser(@Header("gigya-token") String gigyaToken, @Header("gigya-secret") String gigyaSecret,
                                      @Query("centreId") String centreId, @Query("gigyaId") String gigyaId,
                                      @Query("deviceId") String deviceId, @Query("platform") String platform);

    @POST(WebserviceUrlBuilder.ORCHESTRATOR + "customers/email")
    Observable<LoginResponse> signUpByEmail(@Header("Content-Type") String contentType, @Body User user);

    /**
     * Only the social sign-up also carries the session token and secret; the email and card
     * sign-ups send the User body alone.
     */
    @POST(WebserviceUrlBuilder.ORCHESTRATOR + "customers/social")
    Observable<LoginResponse> signUpWithSocialNetwork(@Header("Content-Type") String contentType, @Header("gigya-token") String gigyaToken,
                                                      @Header("gigya-secret") String gigyaSecret, @Body User user);

    @POST(WebserviceUrlBuilder.ORCHESTRATOR + "customers/card")
    Observable<LoginResponse> signUpCardRecognition(@Header("Content-Type") String contentType, @Body User user);

    class Factory {
        /**
         * The back end's error body ({"status": int, ...}), or null when it has none or it does not parse.
         */
        public static WebServiceError getError(HttpException e) {
            // Catching Exception also covers a missing response or error body and a read failure,
            // which all give null; string() consumes the error body, so it cannot be read again
            // afterwards.
            try {
                return new Gson().fromJson(e.response().errorBody().string(), WebServiceError.class);
            } catch (Exception ignored) {
                return null;
            }
        }
    }
}
