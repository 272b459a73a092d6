/*
 * Receives the AudioService binder once a bind of the audio service connects.
 */
package unnamed;

public interface ServiceReadyCallback {

    public void onServiceReady(AudioService service);
}
