/*
 * Field bag for a click event. JDMA.send serialises the public fields by name with Gson, so
 * renaming a field renames its JSON key, and null fields are left out.
 */
package com.weltetia.jdma.minterface;

import java.util.HashMap;

public class ClickInterfaceParam {
    public String event_id;
    public String event_param;
    public String page_id;
    public String page_name;
    public String page_param;
    public String sku;
    public String ord;
    public String shop;
    public String sku_tag;
    public String lon;
    public String lat;
    public String next_page_name;
    public String event_func;
    public String jsonParam;
    public String pin;
    public HashMap<String, String> map;
}
