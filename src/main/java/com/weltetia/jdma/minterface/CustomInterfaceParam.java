/*
 * Field bag for a custom event. Gson writes each field under its own name, and map becomes a
 * nested JSON object.
 */
package com.weltetia.jdma.minterface;

import java.util.HashMap;

public class CustomInterfaceParam {
    public String eid;
    public String ela;
    public String eli;
    public String ctp;
    public String par;
    public String sku;
    public String ord;
    public String shp;
    public String lon;
    public String lat;
    public String pin;
    public HashMap<String, String> map;
}
