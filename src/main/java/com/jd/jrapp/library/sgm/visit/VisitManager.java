/*
 * Keeps an in-memory, process-wide history of recent screens in three static lists, each capped at
 * 15 entries with the oldest dropped first: per-activity lifecycle records, the order of resumed
 * activities, and visited H5 URLs. event() merges consecutive lifecycle events of one activity
 * into a single record. onResume() marks the current page and extends the path, and appendUrl()
 * adds URLs. onAppStart() sets the time base for every logged interval; before it runs the base is
 * 0, so intervals are plain epoch milliseconds. getTotalRecord() and the other readers format
 * these lists as text or JSON.
 */
package com.jd.jrapp.library.sgm.visit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

/**
 * 用户访问足迹统计工具类
 * 统计最近15次原生页面、H5页面访问记录、原生页面生命周期耗时
 */
public class VisitManager {

    /**
     * Oldest record first; only the last element can be extended by event().
     */
    private static LinkedList<VisitInfo> visitInfoLinkedList = new LinkedList<>();//递增加入
    /**
     * Resumed activities as SimpleName@hexHash, oldest first.
     */
    private static LinkedList<String> visitPathLinkedList = new LinkedList<>();//递增加入
    private static long appStartTime = 0L;
    /**
     * Set by every onResume and never cleared here, so once any activity has resumed,
     * currentPageInfo() returns its class name.
     */
    private static VisitInfo eventResumeInfo;
    private static final int MAX_COUNT = 15;
    private static LinkedList<String> urlLinkList = new LinkedList<>();//递增加入

    /**
     * Null or empty URLs are ignored; at 15 entries the oldest is dropped before the new one is
     * appended.
     */
    public static void appendUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (urlLinkList.size() >= MAX_COUNT) {
            urlLinkList.poll();
        }
        urlLinkList.offerLast(url);
    }

    /**
     * Returns the full class name of the last resumed activity; before any resume it falls back to
     * the newest lifecycle record whose chain has neither onStop nor onDestroy.
     */
    public static String currentPageInfo() {
        if (eventResumeInfo != null) {
            return eventResumeInfo.pageName;
        }
        VisitInfo info = null;
        if (VisitManager.visitInfoLinkedList != null && VisitManager.visitInfoLinkedList.size() > 0) {
            for (int i = VisitManager.visitInfoLinkedList.size() - 1; i >= 0; i--) {
                info = VisitManager.visitInfoLinkedList.get(i);
                // If every record is stopped or destroyed, the loop ends on the oldest record,
                // which is then used anyway.
                if (info.event.contains("onStop") || info.event.contains("onDestroy")) {
                    continue;
                }
                break;
            }
            if (info != null) {
                // pageName is String.valueOf(activity), normally Name@hash, so this keeps the part
                // before '@'; a name without '@', or one starting with it, yields "".
                int position = info.pageName.indexOf("@");
                if (position > 0) {
                    return info.pageName.substring(0, position);
                }
            }
        }
        return "";
    }

    /**
     * 将activity的生命周期事件存入到visitInfoLinkedList
     */
    @SuppressLint("NewApi")
    public static void event(Activity context, String event) {
        if (context == null)
            return;

        try {
            long interval = System.currentTimeMillis() - appStartTime;
            boolean contain;
            // The record key is the activity's toString, so two instances of one class stay
            // separate records.
            String pageName = String.valueOf(context);
            VisitInfo info;

            // A raw "Start" becomes onRestart when the newest record for this activity was stopped
            // but not destroyed, otherwise onStart; a chain ending in "onStop(950ms)" turns it
            // into onRestart.
            if ("Start".equals(event)) {
                contain = false;
                Iterator<VisitInfo> visitInfoIterator = visitInfoLinkedList.descendingIterator();
                while (visitInfoIterator.hasNext()) {
                    info = visitInfoIterator.next();
                    if (info.pageName.equals(pageName)) {
                        event = info.event;
                        contain = true;
                        break;
                    }
                }

                if (contain && event.contains("onStop") && !event.contains("onDestroy")) {
                    event = "onRestart";
                } else {
                    event = "onStart";
                }
            }

            // onCreate always opens a new record. Any other event extends the newest record if it
            // belongs to the same activity, e.g. "onCreate(120ms)" becomes
            // "onCreate(120ms)>onStart(130ms)", and otherwise opens a new record. Extending
            // removes and re-appends the record, so the count is unchanged.
            if ("onCreate".equals(event)) {
                info = new VisitInfo();
                info.pageName = pageName;
                info.event = event + "(" + interval + "ms)";
            } else {//其他生命周期
                info = visitInfoLinkedList.peekLast();
                // On an empty list the placeholder's pageName is "", which does not match a normal
                // activity string, so the branch below builds a fresh record.
                if (info == null)
                    info = new VisitInfo();

                if (info.pageName.equals(pageName)) {
                    visitInfoLinkedList.removeLast();
                    info.event = info.event.concat(">").concat(event).concat("(" + interval + "ms)");
                } else {//之前没有onCreate
                    info = new VisitInfo();
                    info.pageName = pageName;
                    info.event = event.concat("(" + interval + "ms)");
                }
            }

            // Drops the oldest record so the list never exceeds 15 after the append.
            if (visitInfoLinkedList.size() >= MAX_COUNT) {
                visitInfoLinkedList.poll();
            }
            //最近访问原生页面的生命周期加入到visitInfoLinkedList尾部
            visitInfoLinkedList.offerLast(info);
        } catch (Throwable e) {
        }

    }

    /**
     * recordInfo() already ends each record with a newline, so no separator follows it; any
     * exception yields an empty report.
     */
    public static String getTotalRecord() {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("最后访问原生页面").append("\n")
                    .append(currentPageInfo()).append("\n")
                    .append("原生页面访问记录").append("\n")
                    .append(recordInfo())
                    .append("原生页面访问路径").append("\n")
                    .append(pathInfo()).append("\n")
                    .append("最后访问H5页面").append("\n")
                    .append(lastH5Url());
            return builder.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * JSON array text of the stored URLs, oldest first; "[]" when none are stored.
     */
    public static String h5Urls() {
        return list2JsonArray(urlLinkList).toString();
    }

    /**
     * Newest URL, or "" when none is stored.
     */
    public static String lastH5Url() {
        String result = urlLinkList.peekLast();
        return TextUtils.isEmpty(result) ? "" : result;
    }

    private static JSONArray list2JsonArray(List<?> list) {
        JSONArray array = new JSONArray();
        if (list == null || list.isEmpty()) {
            return array;
        } else {
            for (Object tmp : list) {
                array.put(tmp);
            }
        }

        return array;
    }

    /**
     * Sets the base for every interval logged by event() and onResume().
     */
    public static void onAppStart() {
        appStartTime = System.currentTimeMillis();
    }

    /**
     * 每个Activity的onResume表明一个新的页面已经显示, 此处记录刚打开的页面及打开所花费的时间
     */
    public static void onResume(Activity context) {
        if (context == null)
            return;

        long interval = System.currentTimeMillis() - appStartTime;
        String className = null;
        String pathName = null;
        eventResumeInfo = new VisitInfo();
        // Integer.toHexString(hashCode()) is the same suffix Object.toString() produces, so a path
        // entry lines up with that activity's event() record unless toString is overridden.
        int hashkey = context.hashCode();
        if (context.getClass() != null) {
            className = context.getClass().getName();
            pathName = context.getClass().getSimpleName();
        }
        // Stores the full class name, while the path entry keeps only the simple name.
        eventResumeInfo.pageName = className;
        eventResumeInfo.event = "onResume" + "(" + interval + "ms)";

        //加入到访问路径队列中
        if (visitPathLinkedList.size() >= MAX_COUNT) {
            visitPathLinkedList.poll();
        }
        visitPathLinkedList.offerLast(pathName + "@" + Integer.toHexString(hashkey));
    }

    public static String pathInfo() {
        StringBuilder builder = new StringBuilder();
        for (String path : visitPathLinkedList) {
            builder.append(path).append("→");
        }

        // Strips the trailing arrow; an empty path stays an empty string.
        if (builder.length() - 1 > 0) {
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * One VisitInfo.toString() per line, oldest first.
     */
    public static String recordInfo() {
        StringBuilder builder = new StringBuilder();
        int total = visitInfoLinkedList.size();
        for (int i = 0; i < total; i++) {
            builder.append(visitInfoLinkedList.get(i).toString()).append("\n");
        }
        return builder.toString();
    }

    /**
     * One activity's accumulated lifecycle chain; the private constructor limits creation to
     * VisitManager.
     */
    public static class VisitInfo {
        public String pageName = "";
        public String event = "";
        public Intent intent = null;

        private VisitInfo() {
        }

        /**
         * 解析数据
         */
        private String parseBundle(Bundle bundle) {
            // Renders extras as JSON-like text, recursing into nested Bundles and quoting each
            // other value as its String.valueOf text, e.g. {"id":"7","opts":{"a":"true"}}. An
            // empty bundle gives "{}", a null bundle gives "", and an exception partway keeps the
            // text built so far.
            StringBuilder builder = new StringBuilder();
            if (bundle != null) {
                try {
                    builder.append("{");
                    for (String key : bundle.keySet()) {
                        builder.append("\"").append(key).append("\":");
                        Object object = bundle.get(key);
                        if (object != null && object instanceof Bundle) {
                            builder.append(parseBundle((Bundle) object));
                        } else {
                            builder.append("\"").append(String.valueOf(bundle.get(key))).append("\"");
                        }
                        builder.append(",");
                    }
                    // Removes the comma left after the last entry.
                    if (builder.lastIndexOf(",") == builder.length() - 1) {
                        builder.setLength(builder.length() - 1);
                    }
                    builder.append("}");
                } catch (Throwable e) {
                }
            }
            return builder.toString();
        }

        @Override
        public String toString() {
            // Formats as "MainActivity@1a2b  [onCreate(120ms)>onResume(135ms)]", adding the intent
            // extras only when an intent with extras is attached.
            try {
                Bundle bundle = null;
                if (intent != null)
                    bundle = intent.getExtras();

                if (bundle != null) {
                    return pageName + "  [" + event + "]" + "  {intent:" + parseBundle(bundle) + "}";
                } else {
                    return pageName + "  [" + event + "]";
                }
            } catch (Throwable e) {
                return pageName + "  [" + event + "]";
            }
        }
    }

}
