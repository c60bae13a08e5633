package com.pritalia.webservice.service;

import com.pritalia.datas.DataManager;
import com.squareup.otto.Bus;

/**
 * Base of the app's web-service users: the event bus their results travel on (DataManager's bus).
 */
public class ServiceBase {

    public static Bus getBus() {
        return DataManager.getBus();
    }
}
