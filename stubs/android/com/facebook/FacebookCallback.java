// Sign-in stand-in for the Facebook SDK: the callback type LoginManager reports to.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
