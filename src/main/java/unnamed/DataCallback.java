/*
 * Per-request JSON callback. Progress has an empty default body, so an implementer needs only the
 * two outcomes.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Answers one request with the service's JSON reply. Progress is optional.
 */
public interface DataCallback {
    void onSuccess(JSONObject data);

    void onFailed(JSONObject data);

    default void onProgress(JSONObject data) {
    }
}
