/*
 * Holds one list that is created with the object and never replaced. There is no setter, so
 * callers fill the list through the reference the getter returns.
 */
package com.jd.jrapp.library.sgm.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitor settings: the file types of web view requests counted as resources.
 */
public class MonitorConfig {
    private final List<String> webViewResourceFileTypeList = new ArrayList<>();

    public List<String> getWebViewResourceFileTypeList() {
        return webViewResourceFileTypeList;
    }
}
