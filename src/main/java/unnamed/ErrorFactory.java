/*
 * Static helper that produces an error reply as a JSONObject.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an error reply in the service's form: code, msg and data.
 */
public final class ErrorFactory {
    private ErrorFactory() {
    }

    public static JSONObject create(int code, String msg, String data) {
        JSONObject error = new JSONObject();
        try {
            error.put("code", code);
            error.put("msg", msg);
            error.put("data", data);
        } catch (JSONException e) {
            // On a JSONException the trace is printed, and the object is still returned with
            // whatever keys were set before the failure.
            e.printStackTrace();
        }
        return error;
    }
}
