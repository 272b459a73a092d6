/*
 * Drives a bound audio service, reached through the AudioService binder interface. Play requests
 * call the binder directly when the service is running and a binder is held. Otherwise they bind
 * and queue a callback that makes the same call once the connection delivers the binder. Other
 * controls and getters do nothing, or return null, 0 or false, until a binder is held, and they
 * swallow RemoteException. Starting playback starts the shared PlaybackTimer, and stop stops it.
 * The instance and its context are static and shared by every caller.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.bramerix.musiclib.audio.DDAudioService;
import com.bramerix.musiclib.entry.Music;

import java.util.ArrayList;

public class MusicServiceClient {

  private static MusicServiceClient instance;

  /**
   * Overwritten by every getInstance call and by the constructor, so it holds whichever context
   * was passed last.
   */
  private static Context appContext;

  /**
   * Set only in onServiceConnected, so it stays null until the first connection.
   */
  private AudioService service;
  private PlayerListener listener;
  private ServiceConnection conn;
  // Ready callbacks asked for while no binder is held; the connection runs them, in order, once it
  // connects.
  private final ArrayList<ServiceReadyCallback> waiting = new ArrayList<ServiceReadyCallback>();

  public PlayerListener getListener() {
    return listener;
  }

  /**
   * Lazy singleton: the first context builds the instance, and later calls only replace
   * appContext.
   */
  public static MusicServiceClient getInstance(Context context) {
    if(instance == null) {
      instance = new MusicServiceClient(context);
    }
    appContext = context;
    return instance;
  }

  public MusicServiceClient(Context context) {
    appContext = context;
    // Builds the one connection this client binds with; bindService queues its callbacks for it.
    initConnection(null);
  }
  private void initConnection(ServiceReadyCallback callback){
    Log.e("robin", "initConn !!!!!!!!!!!");
    conn = new ServiceConnection() {


      @Override
      public void onServiceDisconnected(ComponentName name) {
        Log.e("robin", "onServiceDisconnected !!!!!!!!!!!");
      }

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        Log.e("robin", "onServiceConnected !!!!!!!!!!!");
        MusicServiceClient.this.service = AudioService.Stub.asInterface(service);
        // The constructor calls initConnection with null, so this branch does not run for the
        // connection built there.
        if(MusicServiceClient.this.service != null && callback!=null) {
            callback.onServiceReady(MusicServiceClient.this.service);
        }
        // Drains queued callbacks front first. If asInterface returned null the loop ends, and the
        // callbacks stay queued for the next connect.
        while (MusicServiceClient.this.service != null && !waiting.isEmpty()) {
          waiting.remove(0).onServiceReady(MusicServiceClient.this.service);
        }
      }
    };
  }
  /**
   * Binds when the service is not running or no binder is held yet; otherwise the callback is
   * never invoked and the callers use the cached binder instead.
   */
  public void bindService(ServiceReadyCallback callback) {

    // The explicit class, action and this app's package name aim the bind at DDAudioService inside
    // this app.
    Intent intent = new Intent(appContext, DDAudioService.class);
    intent.setAction("com.bramerix.musiclib.audio.DDAudioService");
    intent.setPackage(appContext.getPackageName());

    if (conn == null){
      conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
          MusicServiceClient.this.service = AudioService.Stub.asInterface(service);
          if(MusicServiceClient.this.service != null && callback!=null) {
              callback.onServiceReady(MusicServiceClient.this.service);
          }
          Log.e("robin", "mIAudioService  connected");
        }
      };
    }

    // Binds when no binder is held or the service is not running, and BIND_AUTO_CREATE also starts
    // the service. A callback is queued only on this path. Two calls made before the connection
    // arrives are both queued and run in call order.
    if(service == null || !ServiceUtils.isServiceRunning(appContext, DDAudioService.class)){
      if (callback != null) {
        waiting.add(callback);
      }
      appContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

  }


  public boolean isServiceRunning() {
    return ServiceUtils.isServiceRunning(appContext, DDAudioService.class);
  }

  /**
   * The queued callback reads the binder field rather than its parameter. The connection sets that
   * field before draining the queue, so both hold the same binder.
   */
  public void setPlaylist(ArrayList<Music> playlist) {
    if (isServiceRunning() && service != null) {
      try {
        // The binder is checked again before use.
        if(service == null) {
          return;
        }
        service.setPlaylist(playlist);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }else{
      this.bindService(new ServiceReadyCallback() {
        @Override
        public void onServiceReady(AudioService service) {
          try {
            if(MusicServiceClient.this.service == null) {
              return;
            }
            MusicServiceClient.this.service.setPlaylist(playlist);
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  public void stop() {
    try {
      if(service == null) {
        return;
      }
      service.stop();

      // The timer stops only after the remote stop succeeds; a RemoteException skips this line.
      PlaybackTimer.getInstance().stop();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }
  public void setRepeat(boolean repeat) {
    try {
      if(service == null) {
        return;
      }
      service.setRepeat(repeat);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }
  public void pause() {
    try {
      if(service == null) {
        return;
      }
      service.pause();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public void seekTo(int position) {
    try {
      if(service == null) {
        return;
      }
      service.seekTo(position);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public void playAt(final int index) {
    if (isServiceRunning() && service != null) {
      try {
        if(service == null) {
          return;
        }
        service.playAt(index);
        // Progress ticks start only after playAt returns without error.
        PlaybackTimer.getInstance().start();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }else{
      this.bindService(new ServiceReadyCallback() {
        @Override
        public void onServiceReady(AudioService service) {
          try {
            if(MusicServiceClient.this.service == null) {
              return;
            }
            MusicServiceClient.this.service.playAt(index);
            PlaybackTimer.getInstance().start();
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  public void playRange(final int start, final int end) {
    if (isServiceRunning() && service != null) {
      try {
        if(service == null) {
          return;
        }
        // start and end are passed to playFrom unchanged; the service defines what they mean.
        service.playFrom(start, end);
        PlaybackTimer.getInstance().start();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }else{
      this.bindService(new ServiceReadyCallback() {
        @Override
        public void onServiceReady(AudioService service) {
          try {
            if(MusicServiceClient.this.service == null) {
              return;
            }
            MusicServiceClient.this.service.playFrom(start, end);
            PlaybackTimer.getInstance().start();
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Returns null both when no binder is held and when the remote call fails.
   */
  public String getCurrentMusicId() {
    try {
      if(service == null) {
        return null;
      }
      return service.getCurrentMusicId();
    } catch (RemoteException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns 0 before a binder exists and on a remote failure, so callers cannot tell these cases
   * from a real position of 0.
   */
  public int getCurrentPosition() {
    try {
      if(service == null) {
        return 0;
      }
      return service.getPosition();
    } catch (RemoteException e) {
      e.printStackTrace();
      return 0;
    }
  }

  public int getDuration() {
    try {
      if(service == null) {
        return 0;
      }
      return service.getDuration();
    } catch (RemoteException e) {
      e.printStackTrace();
      return 0;
    }
  }

  public void setShuffle(boolean shuffle) {
    try {
      if(service == null) {
        return;
      }
      service.setShuffle(shuffle);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * false covers a missing binder, a remote failure and playback that is actually stopped alike.
   */
  public boolean isPlaying() {
    try {
      if(service == null) {
        return false;
      }
      return service.isPlaying();
    } catch (RemoteException e) {
      e.printStackTrace();
      return false;
    }
  }


}
