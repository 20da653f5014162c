/*
 * Routes Flutter method-channel calls to one of three video handlers by method name, and answers
 * notImplemented for any call it cannot route.
 */
package unnamed;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class VideoMethodHandler implements MethodHandler {
    private final Context context;
    private final Map handlers;

    public VideoMethodHandler(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // The handler map is built once here; only the LOAD_VIDEO handler is created without the
        // context.
        this.handlers = MapsKt.mapOf(TuplesKt.to(VideoMethod.LOAD_VIDEO, new LoadVideoHandler()), TuplesKt.to(VideoMethod.TRIM_VIDEO, new TrimVideoHandler(context)), TuplesKt.to(VideoMethod.CLEAR_TRIM_VIDEO_CACHE, new ClearTrimVideoCacheHandler(context)));
    }

    @Override
    public void handle(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        String method = call.method;
        Intrinsics.checkNotNullExpressionValue(method, "method");
        // A name unknown to fromName gives null and ends in notImplemented, and a known name with
        // no entry in the map gets the same answer below.
        VideoMethod videoMethod = VideoMethod.Companion.fromName(method);
        if (videoMethod == null) {
            result.notImplemented();
            return;
        }
        MethodHandler handler = (MethodHandler) handlers.get(videoMethod);
        if (handler != null) {
            handler.handle(call, result);
        } else {
            result.notImplemented();
        }
    }
}
