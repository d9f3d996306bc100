/*
 * Presenter lifecycle: subscribe on view resume, unsubscribe on pause.
 */
package com.eltaren.aigirl.base;

public interface BasePresenter {
    void subscribe();

    void unsubscribe();
}
