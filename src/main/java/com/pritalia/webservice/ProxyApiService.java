/*
 * Retrofit declarations of a mall's content endpoints: every call is a GET under proxy/{scheme}/
 * with the API version as query parameter v, answered through an RxJava Observable. Most decode
 * into typed beans, while three return the raw ResponseBody and leave the JSON to the caller.
 * Example: getNews("demo", 2) requests proxy/demo/news?v=2 relative to the Retrofit base URL.
 */
package com.pritalia.webservice;

import com.pritalia.datas.bean.CenterInfo;
import com.pritalia.datas.bean.Couponing;
import com.pritalia.datas.bean.ListMoviesWithCinemaInfo;
import com.pritalia.datas.bean.ListWithCategoryResult;
import com.pritalia.datas.bean.MenuItem;
import com.pritalia.datas.bean.News;
import com.pritalia.datas.bean.Offer;
import com.pritalia.datas.bean.Parking;
import com.pritalia.datas.bean.PieceOfArt;
import com.pritalia.datas.bean.Restaurant;
import com.pritalia.datas.bean.Service;
import com.pritalia.datas.bean.ServicesSpace;
import com.pritalia.datas.bean.Store;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Content service of a mall (keyed by its app scheme); v is the API version.
 */
public interface ProxyApiService {

    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/infos")
    Observable<CenterInfo> getCenterInfo(@Path("scheme") String scheme, @Query("v") int v);

    /**
     * Same path as getCenterInfo, but the body comes back undecoded instead of as a CenterInfo.
     */
    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/infos")
    Observable<ResponseBody> getMallInfosJson(@Path("scheme") String scheme, @Query("v") int v);

    /**
     * config and languages exist only in raw form here; no typed variant is declared.
     */
    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/config")
    Observable<ResponseBody> getMallConfigJson(@Path("scheme") String scheme, @Query("v") int v);

    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/languages")
    Observable<ResponseBody> getLanguagesJson(@Path("scheme") String scheme, @Query("v") int v);

    /**
     * News, offers, stores, restaurants, couponings, services and establishments all share the
     * ListWithCategoryResult wrapper, which pairs the items with their categories.
     */
    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/news")
    Observable<ListWithCategoryResult<News>> getNews(@Path("scheme") String scheme, @Query("v") int v);

    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/offers")
    Observable<ListWithCategoryResult<Offer>> getOffers(@Path("scheme") String scheme, @Query("v") int v);

    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/movies")
    Observable<ListMoviesWithCinemaInfo> getMovies(@Path("scheme") String scheme, @Query("v") int v);

    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/menus")
    Observable<List<MenuItem>> getMenus(@Path("scheme") String scheme, @Query("v") int v);

    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/stores")
    Observable<ListWithCategoryResult<Store>> getStores(@Path("scheme") String scheme, @Query("v") int v);

    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/restaurants")
    Observable<ListWithCategoryResult<Restaurant>> getRestaurants(@Path("scheme") String scheme, @Query("v") int v);

    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/couponings")
    Observable<ListWithCategoryResult<Couponing>> getCouponings(@Path("scheme") String scheme, @Query("v") int v);

    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/services")
    Observable<ListWithCategoryResult<Service>> getServices(@Path("scheme") String scheme, @Query("v") int v);

    /**
     * Parkings, menus and smart arts come back as plain lists with no category wrapper.
     */
    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/parkings")
    Observable<List<Parking>> getParkings(@Path("scheme") String scheme, @Query("v") int v);

    /**
     * Establishments decode into the same Store type as getStores, only from a different path.
     */
    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/establishments")
    Observable<ListWithCategoryResult<Store>> getEstablishments(@Path("scheme") String scheme, @Query("v") int v);

    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/smartarts")
    Observable<List<PieceOfArt>> getSmartArts(@Path("scheme") String scheme, @Query("v") int v);

    /**
     * The only call with a language: lang is sent as a query parameter next to v, so the result is
     * per language.
     */
    @GET(WebserviceUrlBuilder.PROXY + "{scheme}/servicesspace")
    Observable<ServicesSpace> getServicesSpace(@Path("scheme") String scheme, @Query("lang") String lang, @Query("v") int v);
}
