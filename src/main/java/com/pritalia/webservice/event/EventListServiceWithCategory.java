package com.pritalia.webservice.event;

import com.pritalia.datas.bean.ListWithCategoryResult;
import com.pritalia.datas.bean.Service;

/**
 * Result of a services list load: the error, or the list.
 */
public class EventListServiceWithCategory extends EventBase {

    private final ListWithCategoryResult<Service> result;

    public EventListServiceWithCategory(Throwable error, ListWithCategoryResult<Service> result) {
        super(error);
        this.result = result;
    }

    public ListWithCategoryResult<Service> getResult() {
        return result;
    }
}
