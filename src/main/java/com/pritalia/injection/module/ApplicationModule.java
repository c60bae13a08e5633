/*
 * Supplies the application object, the same object under the @ApplicationContext qualifier, and
 * three Retrofit service interfaces. All three services come from one lazily built Retrofit. Its
 * base URL is read from WebserviceUrlBuilder when the first service is requested, and it parses
 * bodies with Gson and returns RxJava calls.
 */
package com.pritalia.injection.module;

import android.app.Application;
import android.content.Context;

import com.pritalia.injection.ApplicationContext;
import com.pritalia.webservice.HeadooAPIService;
import com.pritalia.webservice.OrchestratorAPIService;
import com.pritalia.webservice.ProxyApiService;
import com.pritalia.webservice.WebserviceUrlBuilder;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application's context and the back end's services, all on one Retrofit client.
 */
@Module
public class ApplicationModule {

    private final Application mApplication;
    /**
     * Built on first use and then reused, so a server URL change after that point does not reach
     * these services.
     */
    private Retrofit mRetrofit;

    public ApplicationModule(Application application) {
        mApplication = application;
    }

    @Provides
    Application provideApplication() {
        return mApplication;
    }

    @Provides
    @ApplicationContext
    Context provideContext() {
        return mApplication;
    }

    /**
     * Synchronized so that two threads asking for services at the same time still build a single
     * Retrofit.
     */
    private synchronized Retrofit retrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(WebserviceUrlBuilder.getServerUrl(mApplication))
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    @Provides
    ProxyApiService provideProxyApiService() {
        // The provides methods have no scope, so each injection creates a new service proxy, all
        // on the same Retrofit.
        return retrofit().create(ProxyApiService.class);
    }

    @Provides
    OrchestratorAPIService provideOrchestratorAPIService() {
        return retrofit().create(OrchestratorAPIService.class);
    }

    @Provides
    HeadooAPIService provideHeadooAPIService() {
        return retrofit().create(HeadooAPIService.class);
    }
}
