/*
 * Channel handler that reads a video's metadata with MediaMetadataRetriever and answers a map. The
 * retriever is released whichever way the call ends.
 */
package unnamed;

import android.media.MediaMetadataRetriever;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the video at the argument "path" and answers its duration (ms), width and height; a video
 * that cannot be read answers an error.
 */
final class LoadVideoHandler implements MethodHandler {
    @Override
    public void handle(MethodCall call, MethodChannel.Result result) {
        String path = call.argument("path");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Map<String, Object> video = new HashMap<>();
            video.put("path", path);
            // Each value arrives as a decimal string or null, and toLong keeps null, so a missing
            // key answers null instead of failing; "12500" becomes 12500L.
            video.put("durationMs", toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            video.put("width", toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            video.put("height", toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            result.success(video);
        } catch (RuntimeException e) {
            result.error("LOAD_VIDEO_FAILED", e.getMessage(), null);
        } finally {
            try {
                // The answer is already sent at this point, so a failure to release is ignored.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    private static Long toLong(String value) {
        return value == null ? null : Long.valueOf(value);
    }
}
