/*
 * Keeps one process-wide map from strategy type to its entity. updateStrategy swaps in the whole
 * set from a server answer, and getEntity reads one entry back, answering null for a null or
 * unknown type.
 */
package com.jd.amon.sdk.JdBaseReporter;

import com.jd.amon.sdk.JdBaseReporter.entity.StategyEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The report SDK's strategy store: the strategies answered by the strategy server, by type.
 */
public class ReportSdk {
    private static final ReportSdk INSTANCE = new ReportSdk();
    private final Map<String, StategyEntity> entities = new ConcurrentHashMap<>();

    public static ReportSdk getReportsdk() {
        return INSTANCE;
    }

    public StategyEntity getEntity(String type) {
        // ConcurrentHashMap rejects null keys, so a null type is answered here instead of reaching
        // get.
        return type == null ? null : entities.get(type);
    }

    /**
     * Takes the strategy answer, a JSON array of {"rt", "ret", "param"}, in place of the kept one.
     */
    public void updateStrategy(String json) throws Exception {
        // Parsing comes before the clear, so text that is not a JSON array throws and leaves the
        // old set in place.
        JSONArray array = new JSONArray(json);
        entities.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            StategyEntity entity = new StategyEntity();
            entity.rt = item.optString("rt");
            entity.ret = item.optString("ret");
            entity.param = item.optString("param");
            // Missing fields read as empty strings, and a repeated rt keeps the last item.
            entities.put(entity.rt, entity);
        }
    }
}
