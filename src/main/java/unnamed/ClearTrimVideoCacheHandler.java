/*
 * Finds the cache through TrimVideoHandler.cacheDir, deletes the files in it, then deletes the
 * directory itself.
 */
package unnamed;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

/**
 * Deletes the trim cache with every trimmed video in it, and answers whether it is gone.
 */
final class ClearTrimVideoCacheHandler implements MethodHandler {
    private final Context context;

    ClearTrimVideoCacheHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(MethodCall call, MethodChannel.Result result) {
        File dir = TrimVideoHandler.cacheDir(context);
        // listFiles gives null for a missing directory, and then nothing is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
        // The answer comes from existence, not from delete's return value, so a cache that was
        // already gone answers true.
        result.success(!dir.exists());
    }
}
