/*
 * Gives Robolectric's MediaPlayer a duration for WAV sources, computed from the byte rate and the
 * data size in the file's header, and a preparation delay of zero.
 */
package com.bramerix.tourscool.testing;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Host gap: Robolectric's MediaPlayer decodes no audio and prepares only the data sources it has
 * been told about. This provider reads the head of the WAV file a data source names (a local path,
 * or an http URL it fetches) and gives the player its playing time; any other source stays unknown,
 * as Robolectric leaves it. install() before a test plays audio.
 */
public final class WavMediaInfo implements ShadowMediaPlayer.MediaInfoProvider {
    private static final int HEADER = 44;

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(new WavMediaInfo());
    }

    @Override
    public ShadowMediaPlayer.MediaInfo get(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        byte[] head = new byte[HEADER];
        try (InputStream in = name.startsWith("http") ? new URL(name).openStream() : new FileInputStream(name)) {
            new DataInputStream(in).readFully(head);
        } catch (IOException e) {
            return null;
        }
        ByteBuffer wav = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        if (!"RIFF".equals(new String(head, 0, 4)) || !"WAVE".equals(new String(head, 8, 4))) {
            return null;
        }
        int bytesPerSecond = wav.getInt(28);
        int dataBytes = wav.getInt(40);
        // For example, 88200 bytes a second and 441000 data bytes give 5000 ms; the second
        // argument, 0, is the preparation delay.
        return new ShadowMediaPlayer.MediaInfo((int) (dataBytes * 1000L / bytesPerSecond), 0);
    }
}
