/*
 * Declares the playback commands a client sends to the music service through a binder. It has only
 * the local stub side and no proxy, so it works only when client and service share a process.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.bramerix.musiclib.entry.Music;

import java.util.List;

/**
 * Binder interface of com.bramerix.musiclib.audio.DDAudioService, as the AIDL compiler would write
 * it for one process: asInterface hands back the service's own Stub.
 */
public interface AudioService extends IInterface {

    abstract class Stub extends Binder implements AudioService {
        private static final String DESCRIPTOR = "unnamed.AudioService";

        public Stub() {
            // Registers this stub under DESCRIPTOR so that queryLocalInterface on the same binder
            // returns it.
            attachInterface(this, DESCRIPTOR);
        }

        public static AudioService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process has no local interface, so the result is null rather
            // than a proxy; callers must handle null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof AudioService ? (AudioService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder.
            return this;
        }
    }

    void setPlaylist(List<Music> playlist) throws RemoteException;

    void stop() throws RemoteException;

    void pause() throws RemoteException;

    void seekTo(int msec) throws RemoteException;

    void playAt(int index) throws RemoteException;

    /** Plays the track at index, starting msec into it. */
    void playFrom(int index, int msec) throws RemoteException;

    void setRepeat(boolean repeat) throws RemoteException;

    void setShuffle(boolean shuffle) throws RemoteException;

    String getCurrentMusicId() throws RemoteException;

    int getPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    boolean isPlaying() throws RemoteException;
}
