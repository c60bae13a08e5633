/*
 * Bus event for a news load: it pairs the error kept by EventBase with the categorised news list,
 * and its constructor stores both values exactly as given.
 */
package com.pritalia.webservice.event;

import com.pritalia.datas.bean.ListWithCategoryResult;
import com.pritalia.datas.bean.News;

/**
 * Result of DataManager.getNewsListService.
 */
public class EventListNewsWithCategory extends EventBase {

    private final ListWithCategoryResult<News> result;

    public EventListNewsWithCategory(Throwable error, ListWithCategoryResult<News> result) {
        super(error);
        this.result = result;
    }

    public ListWithCategoryResult<News> getResult() {
        return result;
    }
}
