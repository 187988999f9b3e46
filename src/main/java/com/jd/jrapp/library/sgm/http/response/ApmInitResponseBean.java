/*
 * Read through ApmInstance.getInitInfo(). OkHttpRequest takes secret, token and
 * config.reportDomain from it, and APMLogFileManager takes config.logBatchMax.
 */
package com.jd.jrapp.library.sgm.http.response;

import com.jd.jrapp.library.sgm.http.request.ApiPathConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to init: the upload secret and token, and the switches and intervals to apply.
 */
public class ApmInitResponseBean {
    public String secret;
    public String token;
    public long currTime;
    public Config config;

    /**
     * Any field left unset keeps its Java default: false switches, zero thresholds and intervals,
     * and null lists and domain. A logBatchMax of 0 keeps the batch at 10, and a null reportDomain
     * makes operateHttpRequest report "not initialised".
     */
    public static class Config {
        public boolean launchState;
        public boolean netState;
        public boolean webViewState;
        public boolean errorState;
        public boolean uiState;
        public boolean launchCustomState;
        public boolean blockState;
        public boolean memoryState;
        public boolean customCostState;
        public boolean crashState;
        public boolean crossPageState;
        public boolean netResourceState;
        public boolean uiWhiteScreenState;
        public boolean webWhiteScreenState;
        public int uiColorThreshold;
        public int uiContentThreshold;
        public int webColorThreshold;
        public int webContentThreshold;
        public List<String> uiFullScreenList;
        public List<String> webFullScreenList;
        public List<String> uiBlackList;
        public List<String> webBlackList;
        public ArrayList<Integer> uiCheckTime;
        public ArrayList<Integer> webCheckTime;
        public List<ApiPathConfigBean> apiPathConfig;
        public String reportDomain;
        public long logInterval;
        public int logBatchMax;
        public long initInterval;
        public long blockThreshold;
        public long blockInterval;
    }
}
