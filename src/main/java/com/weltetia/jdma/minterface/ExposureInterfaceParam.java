/*
 * Field bag for an exposure event. JDMA serialises it with Gson under these exact field names,
 * keeping the mix of camelCase and snake_case keys as declared.
 */
package com.weltetia.jdma.minterface;

import java.util.HashMap;

public class ExposureInterfaceParam {
    public String eventId;
    public String eventParam;
    public String page_id;
    public String page_name;
    public String page_param;
    public String sku;
    public String orderId;
    public String shopId;
    public String lon;
    public String lat;
    public String jsonParam;
    public String pin;
    public HashMap<String, String> map;
}
