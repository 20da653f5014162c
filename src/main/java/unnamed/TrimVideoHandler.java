/*
 * Handles a Flutter method call by converting its millisecond arguments to microseconds and
 * running trim, then replying with the output path or a TRIM_VIDEO_FAILED error. trim copies every
 * track from a MediaExtractor into a MediaMuxer without re-encoding. It starts at the sync sample
 * before the start time and stops at the first sample past the end. Timestamps are shifted so the
 * output begins at zero.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Trims the video at the argument "path" to the samples from "startMs" (from its sync sample
 * before) to "endMs", into a new MPEG-4 file in the trim cache, and answers that file's path.
 */
final class TrimVideoHandler implements MethodHandler {
    private static final String TRIM_CACHE_DIR = "trimmed_videos";
    /**
     * One-mebibyte sample buffer, enlarged when any track declares a bigger maximum input size.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1 << 20;
    private final Context context;

    TrimVideoHandler(Context context) {
        this.context = context;
    }

    /** The folder under the app's cache that holds the trimmed videos. */
    static File cacheDir(Context context) {
        return new File(context.getCacheDir(), TRIM_CACHE_DIR);
    }

    @Override
    public void handle(MethodCall call, MethodChannel.Result result) {
        String path = call.argument("path");
        Number startMs = call.argument("startMs");
        Number endMs = call.argument("endMs");
        // A missing startMs or endMs causes a NullPointerException, which the catch below reports
        // as an error.
        try {
            // Example: startMs 1500 becomes 1,500,000 microseconds.
            result.success(trim(path, startMs.longValue() * 1000, endMs.longValue() * 1000).getPath());
        } catch (IOException | RuntimeException e) {
            result.error("TRIM_VIDEO_FAILED", e.getMessage(), null);
        }
    }

    private File trim(String path, long startUs, long endUs) throws IOException {
        File dir = cacheDir(context);
        dir.mkdirs();
        // Each call gets a unique file name, so concurrent trims never overwrite each other.
        File output = File.createTempFile("trim", ".mp4", dir);
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(path);
            muxer = new MediaMuxer(output.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] muxerTracks = new int[extractor.getTrackCount()];
            int bufferSize = DEFAULT_BUFFER_SIZE;
            for (int i = 0; i < muxerTracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    // One buffer serves all tracks, so it must fit the largest sample any track
                    // declares.
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                muxerTracks[i] = muxer.addTrack(format);
                // Every track is selected, so readSampleData returns samples from all of them and
                // each is routed by its track index.
                extractor.selectTrack(i);
            }
            muxer.start();
            // Seeking back to a sync sample keeps the first video frame decodable; samples earlier
            // than startUs are clamped to time 0 below.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                long sampleTimeUs = extractor.getSampleTime();
                if (sampleTimeUs > endUs) {
                    break;
                }
                info.offset = 0;
                // Example: with startUs 1,000,000, a sample at 900,000 gets 0 and one at 1,300,000
                // gets 300,000.
                info.presentationTimeUs = Math.max(0, sampleTimeUs - startUs);
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(muxerTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return output;
        } catch (IOException | RuntimeException e) {
            // The partial output file is removed before the exception is rethrown.
            output.delete();
            throw e;
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
