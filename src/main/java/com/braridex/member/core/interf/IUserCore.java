/*
 * The callback contract a view implements to receive messages, progress changes and request
 * outcomes tagged by an int type.
 */
package com.braridex.member.core.interf;

public interface IUserCore<T> {

    void showMessage(String msg);

    void showProgress(String msg);

    void hideProgress();

    void onSuccess(int type, T t);

    void onFailed(String msg, int type);

    void onError();
}
