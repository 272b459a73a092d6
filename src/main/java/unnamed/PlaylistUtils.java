/*
 * Index lookups over a Music playlist, used to find a track and its neighbours.
 */
package unnamed;

import com.bramerix.musiclib.entry.Music;

import java.util.List;

public class PlaylistUtils {

  /**
   * Returns 0 when the list or id is null or no track matches, which is the same value as a match
   * at index 0.
   */
  public static int indexOfMusic(List<Music> playlist, String musicId) {
    if(playlist == null || musicId == null) {
      return 0;
    }
    for (int i = 0; i < playlist.size(); i++) {
      if (musicId.equals(playlist.get(i).getMusicId())) {
        return i;
      }
    }
    return 0;
  }

  public static Music getPrevious(List<Music> playlist, int index) {
    if(playlist == null || index < 0 || playlist.size() == 1) {
      return null;
    }

    // With 3 tracks, index 2 gives the track at 1, while index 0 gives null. An empty list also
    // gives null here.
    if(index - 1 < 0 || index - 1 > playlist.size() - 1) {
      return null;
    }

    return playlist.get(index - 1);
  }

  public static Music getNext(List<Music> playlist, int index) {
    if(playlist == null || index < 0 || playlist.size() == 1) {
      return null;
    }

    // With 3 tracks, index 1 gives the track at 2, while index 2 gives null. index + 1 < 0 holds
    // only when index is Integer.MAX_VALUE and the sum overflows.
    if(index + 1 < 0 || index + 1 > playlist.size() - 1) {
      return null;
    }
    return playlist.get(index + 1);
  }

}
