/*
 * Callbacks for playback events. Each one gives the playlist position and the Music involved,
 * except onPlayStateChanged, which carries only the new playing flag.
 */
package unnamed;

import com.bramerix.musiclib.entry.Music;

public interface PlayerListener {

  public void onPlayStateChanged(boolean isPlaying);

  public void onMusicStart(int pos, Music music);

  public void onMusicStartWithState(int pos, Music music,boolean isLast);

  public void onMusicPause(int pos, Music music);

  public void onMusicComplete(int pos, Music music);

  public void onMusicError(int pos, Music music);

  public void onMusicPrepared(int pos, Music music);

}
