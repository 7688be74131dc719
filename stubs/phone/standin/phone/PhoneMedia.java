/*
 * Stand-in for the phone's media framework, which Robolectric has not: MediaPlayer and
 * MediaMetadataRetriever learn a file's duration from its MP4 header (the 'mvhd' box), as a phone
 * reads it. Files without one stay unknown to Robolectric's shadows, as before. Registered for
 * every run in src/test/resources/robolectric.properties (shadows=...).
 */
package standin.phone;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class PhoneMedia {
    private PhoneMedia() {
    }

    /** The file's duration in ms from its movie header, or -1 when it has none. */
    static long durationMs(String path) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            // The first 'mvhd' byte run anywhere in the file is taken as the movie header, and
            // only MP4 is read here, unlike Android, whose media framework finds a duration by
            // parsing the container of every format it supports.
            int i = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("mvhd");
            if (i < 0) return -1;
            ByteBuffer b = ByteBuffer.wrap(bytes);
            boolean v1 = bytes[i + 4] == 1; // version 1: 64-bit times and duration
            long scale = b.getInt(i + (v1 ? 24 : 16)) & 0xFFFFFFFFL;
            long duration = v1 ? b.getLong(i + 28) : b.getInt(i + 20) & 0xFFFFFFFFL;
            return scale == 0 ? -1 : duration * 1000 / scale;
        } catch (IOException | IndexOutOfBoundsException e) {
            return -1;
        }
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(String path) throws IOException {
            long ms = durationMs(path);
            if (ms >= 0) addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) ms, 0));
            super.setDataSource(path);
        }
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            long ms = durationMs(path);
            if (ms >= 0) addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            super.setDataSource(path);
        }
    }
}
