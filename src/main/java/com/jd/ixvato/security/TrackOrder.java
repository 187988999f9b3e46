/*
 * Order-tracking hooks with no behavior: one ignores its arguments, the other returns a new empty
 * JSONObject.
 */
package com.jd.ixvato.security;

import android.content.Context;

import org.json.JSONObject;

public class TrackOrder {
    public static void getFirstOrderTracking(Context context,String skuId,JSONObject jsonObject){
    }

    public static JSONObject getTrackOrderParams(Context context){
        return new JSONObject();
    }

}
