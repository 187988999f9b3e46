/*
 * Works with org.json objects: pretty-prints JSON text with two-space indentation, and shallowly
 * merges several objects into one.
 */
package ixvato.sdk.core.util;

import org.json.JSONObject;

import java.util.Iterator;

public class JsonFormatter {

    /**
     * The JSON text indented for reading; other text unchanged.
     */
    public static String format(String json) {
        try {
            // Only an object at the top parses; an array or invalid text throws and is returned
            // unchanged.
            return new JSONObject(json).toString(2);
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * Copies every key of the sources (null ones skipped) into target; later sources win.
     */
    public static void mergeInto(JSONObject target, JSONObject... sources) {
        for (JSONObject source : sources) {
            if (source == null) {
                continue;
            }
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // Values are copied by reference, so nested objects are shared with their
                    // source; e.g. merging {a:1} then {a:2} leaves a=2.
                    target.put(key, source.opt(key));
                } catch (Exception e) {
                    // A failing key is logged and skipped, and the remaining keys are still
                    // copied.
                    IxvaToLog.error("JsonFormatter", e.toString());
                }
            }
        }
    }
}
