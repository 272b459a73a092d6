/*
 * Returns RxBinding's click Observable for the view; while it is subscribed, it sets the view's
 * click listener.
 */
package unnamed;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;

/**
 * The clicks of a view as an Observable (RxBinding), e.g. to throttle double taps.
 */
public class ViewClicks {

    public static Observable<Object> clicks(View view) {
        return RxView.clicks(view);
    }
}
