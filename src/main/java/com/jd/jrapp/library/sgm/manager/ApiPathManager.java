/*
 * Builds a query string for an API path by copying selected parameters out of a page URI.
 * updatePathList fills a shared static map from server config: the key is domain + path, and the
 * value is the list of parameter names to copy. updatePath looks up keys in this order: domain +
 * path, then domain alone, then path alone, then the empty key. It appends the first non-empty
 * result to the path. Until updatePathList has run, the map is null and updatePath returns the
 * path unchanged.
 */
package com.jd.jrapp.library.sgm.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.jd.jrapp.library.sgm.http.request.ApiPathConfigBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据配置从页面uri中取出参数，拼接到api接口的path上
 */
public class ApiPathManager {

    /**
     * Keyed by the plain concatenation bean.domain + bean.path, so lookups in updatePath must
     * concatenate the same way to match.
     */
    private static Map<String, List<String>> pathList;

    private static String addBiz(String domainPath, String uri) {
        if (pathList == null || !pathList.containsKey(domainPath)) return "";
        String returnStr = "";
        List<String> list = pathList.get(domainPath);
        for (int i = 0; i < list.size(); i++) {
            String biz = list.get(i);
            if (TextUtils.isEmpty(biz)) continue;
            // Values are appended exactly as getQueryParameter returns them, without re-encoding.
            String uriVal = Uri.parse(uri).getQueryParameter(biz);
            if (TextUtils.isEmpty(uriVal)) continue;
            // The first pair starts with "?" and later pairs with "&"; the check works because
            // returnStr only ever contains "?" after a pair has been added.
            if (!returnStr.contains("?")) {
                returnStr = "?" + biz + "=" + uriVal;
            } else {
                returnStr += "&" + biz + "=" + uriVal;
            }
        }
        return returnStr;
    }

    private static Map<String, List<String>> getPathList() {
        return pathList;
    }

    /**
     * 更新API接口的请求地址
     *
     * @param domain 域名，如："https://api.example"
     *
     * @param uri    页面的uri 如："app://virtual?params=xxxxxx"
     *
     * @param path   api接口的path,如 "/home"
     *
     * @return path加上匹配到的查询参数
     */
    public static String updatePath(String domain, String uri, String path) {
        // The most specific key (domain + path) wins; the broader keys are only tried when it
        // yields nothing.
        String domainPath = domain + path;
        String querystr = addBiz(domainPath, uri);
        if (!TextUtils.isEmpty(querystr)) {
            return path + querystr;
        }

        if ((querystr = addBiz(domain, uri)) != null && !TextUtils.isEmpty(querystr)) {
            return path + querystr;
        }
        if ((querystr = addBiz(path, uri)) != null && !TextUtils.isEmpty(querystr)) {
            return path + querystr;
        }
        // If even the empty key has no entry, addBiz returns "" and the bare path comes back.
        return path + addBiz("", uri);
    }

    /**
     * Replaces the whole mapping rather than merging, so entries absent from the new config
     * disappear; a null list leaves the map empty.
     */
    public static void updatePathList(List<ApiPathConfigBean> configs) {
        try {
            if (pathList == null) {
                pathList = new HashMap<>();
            } else {
                pathList.clear();
            }
            if (configs == null) {
                return;
            }
            ApiPathConfigBean bean = null;
            for (int i = 0; i < configs.size(); i++) {
                bean = configs.get(i);
                if (bean == null || TextUtils.isEmpty(bean.biz)) continue;
                // The names are not trimmed, so "a, b" yields " b", which will not match a query
                // parameter "b".
                String[] arr = bean.biz.split(",");
                List<String> list = Arrays.asList(arr);
                // A later bean with the same domain + path overwrites an earlier one.
                pathList.put(bean.domain + bean.path, list);
            }
        } catch (Throwable throwable) {
            // Any exception stops loading, which can leave the map partly filled.
            throwable.printStackTrace();
        }
    }
}
