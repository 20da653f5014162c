/*
 * Static codec built on one shared Gson: serialize writes a value as JSON bytes, and deserialize
 * reads them back into maps, lists, strings, booleans and numbers.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.nio.charset.StandardCharsets;

/**
 * The form of the messages between the app and a Connect IQ watch app: JSON in UTF-8. Whole numbers
 * read back as Long, others as Double.
 */
public final class MessageSerializer {
    /**
     * Under this policy 3 reads back as Long 3 and 3.5 as Double 3.5, instead of both as Double.
     */
    private static final Gson GSON =
            new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private MessageSerializer() {
    }

    public static byte[] serialize(Object message) {
        return GSON.toJson(message).getBytes(StandardCharsets.UTF_8);
    }

    public static Object deserialize(byte[] bytes) {
        return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), Object.class);
    }
}
