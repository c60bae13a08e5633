package com.pritalia.datas.callback;

/**
 * Answer of a callback-style data call, on the main thread.
 */
public interface DataAndErrorCallback<T> {

    void dataLoaded(T data);

    void dataLoadingFailed(boolean isInternetConnected, String errorMessage);
}
