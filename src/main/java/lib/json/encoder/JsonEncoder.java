package lib.json.encoder;

import com.google.gson.Gson;

/**
 * JSON text to and from objects, with Gson.
 */
public class JsonEncoder {
    private final Gson gson = new Gson();

    public String encode(Object value) {
        return gson.toJson(value);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T decode(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
