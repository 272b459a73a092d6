/*
 * Runnable that, when run, finishes the Activity it was constructed with.
 */
package unnamed;

import android.app.Activity;

public final class ActivityFinisher implements Runnable {
  final Activity activity;

  public ActivityFinisher(final Activity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.finish();
  }
}
