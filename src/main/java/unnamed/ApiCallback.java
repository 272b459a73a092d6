/*
 * Every method is empty or forwarding, so a subclass overrides only what it needs; overriding
 * onListSuccess or onFailure without calling super stops the hand-on to onSuccess(List) or
 * onError.
 */
package unnamed;

import com.bramerix.tourscool.http.HttpException;

import java.util.List;

/**
 * Receives one ApiClient reply on the main thread. A reply whose data is one object comes to
 * onSuccess(T); one whose data is an array comes to onListSuccess, which hands it on to
 * onSuccess(List). A failure comes to onFailure, which hands it on to onError; its status is the
 * server's code ("700": not logged in).
 */
public abstract class ApiCallback<T> {

    public void onSuccess(T data) {
    }

    public void onListSuccess(List<T> list) {
        onSuccess(list);
    }

    public void onSuccess(List<T> list) {
    }

    public void onFailure(HttpException e) {
        onError(e);
    }

    public void onError(HttpException e) {
    }
}
