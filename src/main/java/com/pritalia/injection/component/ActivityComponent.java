/*
 * Dagger graph for one activity. It builds on the bindings that ApplicationComponent exposes plus
 * the activity from ActivityModule, and fills the injected members of SplashActivity and
 * URActivity.
 */
package com.pritalia.injection.component;

import com.pritalia.injection.module.ActivityModule;
import com.pritalia.ui.activity.common.URActivity;
import com.pritalia.ui.activity.splash.SplashActivity;

import dagger.Component;

/**
 * Graph of one activity, on top of the application's.
 */
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {

    void inject(SplashActivity splashActivity);

    void inject(URActivity urActivity);
}
