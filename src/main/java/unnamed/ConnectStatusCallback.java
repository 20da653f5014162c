/*
 * Callback for the link state: a boolean on each change, and JSON data on a failure.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Told when the watch link goes up or down, or why listening failed.
 */
public interface ConnectStatusCallback {
    void onError(JSONObject data);

    void onStatusChange(boolean connected);
}
