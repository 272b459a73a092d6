/*
 * Sends a progress tick once a second to every registered Handler while playback runs. start
 * schedules a ProgressTickTask on the single Timer, with the first tick after one second, and stop
 * cancels that task. The running flag turns repeated start or stop calls into no-ops. Each tick
 * sends an empty message with what 256 to each handler, which receives it on its own Looper
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackTimer {

  private static PlaybackTimer instance;

  private TimerTask task;

  private boolean running = false;

  /**
   * Handlers that receive ticks have to check for this what value, 256.
   */
  private int messageWhat = 256;

  private Timer timer = new Timer();

  /**
   * Handlers are touched both by the timer thread and by callers, so access locks on the list.
   */
  private ArrayList<Handler> handlers = new ArrayList<Handler>();

  public static PlaybackTimer getInstance() {
    if(instance == null) {
      instance = new PlaybackTimer();
    }
    return instance;
  }

  public void addHandler(Handler handler) {
    synchronized (handlers) {
      handlers.add(handler);
    }
  }

  public void removeHandler(Handler handler) {
    synchronized (handlers) {
      handlers.remove(handler);
    }
  }

  public void start() {

    if(handlers == null) {
      return;
    }

    if(!running) {
      // A new task is made each time because a cancelled TimerTask cannot be scheduled again. The
      // Timer itself is never cancelled, so it can take the new task.
      task = new ProgressTickTask();
      timer.schedule(task, 1000, 1000);
      running = true;
    }

  }

  public void stop() {
    if(!running) {
      return;
    }
    running = false;
    if(task != null) {
      task.cancel();
      task = null;
    }
  }

  class ProgressTickTask extends TimerTask {

    @Override
    public void run() {
      if (handlers != null) {
        synchronized (handlers) {
          for (int i = 0; i < handlers.size(); i ++) {
            // The list lock is held while sending, so add and remove wait until every handler has
            // been sent this tick.
            Message msg = handlers.get(i).obtainMessage(messageWhat);
            msg.sendToTarget();
          }
        }
      }
    }

  }

}
