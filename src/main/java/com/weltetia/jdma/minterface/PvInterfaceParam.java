/*
 * Field bag for a pv event, sent by JDMA.sendPvData. Every field is a string, loadTime included,
 * and fields left null are absent from the posted JSON.
 */
package com.weltetia.jdma.minterface;

import java.util.HashMap;

public class PvInterfaceParam {
    public String page_id;
    public String page_name;
    public String page_param;
    public String lastPage;
    public String lastPage_param;
    public String lastPageName;
    public String ref_event_id;
    public String ref_event_param;
    public String sku;
    public String ord;
    public String shp;
    public String sku_tag;
    public String lon;
    public String lat;
    public String loadTime;
    public String uct;
    public String pin;
    public HashMap<String, String> map;
}
