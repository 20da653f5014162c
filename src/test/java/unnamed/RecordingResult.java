/*
 * Collects MethodChannel.Result callbacks into a synchronized list, so a test can poll answered()
 * while replies arrive. first() returns only the earliest reply and ignores any later ones.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records what a plugin answers to one call, as Dart would see it: the value, "error CODE" or "notImplemented". */
final class RecordingResult implements MethodChannel.Result {
    final List<Object> answers = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void success(Object result) {
        answers.add(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        // Only the code is kept, and message and details are dropped, so tests compare against
        // strings such as "error CODE".
        answers.add("error " + errorCode);
    }

    @Override
    public void notImplemented() {
        answers.add("notImplemented");
    }

    boolean answered() {
        return !answers.isEmpty();
    }

    /** The first answer, or null while there is none. */
    Object first() {
        return answered() ? answers.get(0) : null;
    }
}
