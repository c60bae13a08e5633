package com.pritalia.ui;

/**
 * A screen (activity or fragment) built from one main layout.
 */
public interface URScreenComponent {

    int getMainLayoutId();
}
