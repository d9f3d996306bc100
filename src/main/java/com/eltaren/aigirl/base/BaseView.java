/*
 * View contract: receive presenter, toggle loading, show messages.
 */
package com.eltaren.aigirl.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
    void showLoading();
    void hideLoading();
    void display(String msg);
}
