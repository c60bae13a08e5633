/*
 * Root Dagger graph built from ApplicationModule. Its provision methods are the only bindings that
 * dependent components such as ActivityComponent can reach. URApplication builds it once and takes
 * dataManager() from it at start.
 */
package com.pritalia.injection.component;

import android.app.Application;
import android.content.Context;

import com.pritalia.datas.DataManager;
import com.pritalia.injection.ApplicationContext;
import com.pritalia.injection.module.ApplicationModule;
import com.pritalia.service.telmeno.NaoServiceProvider;
import com.pritalia.webservice.HeadooAPIService;
import com.pritalia.webservice.OrchestratorAPIService;
import com.pritalia.webservice.ProxyApiService;

import dagger.Component;

/**
 * Application-wide graph; activity components depend on what it exposes.
 */
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    @ApplicationContext
    Context context();

    Application application();

    DataManager dataManager();

    ProxyApiService proxyApiService();

    OrchestratorAPIService orchestratorAPIService();

    HeadooAPIService headooAPIService();

    /**
     * Fills the injected members of a NaoServiceProvider created outside the graph.
     */
    void inject(NaoServiceProvider naoServiceProvider);
}
