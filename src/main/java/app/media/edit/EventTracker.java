/*
 * Routes the media code's analytics calls to the host's AppConfig. Every public method ends in
 * either trackEventWithParams, for events, or trackPage, for page views. Each call returns
 * silently when AppContext has no config. The sendEvent and track overloads are plain aliases: the
 * five-argument forms log an event and the three-argument forms log a page view.
 */
package app.media.edit;

import android.content.Context;

import base.build.host.AppContext;

/**
 * The media code's events and page views, handed to the host's log.
 */
public class EventTracker {

    /**
     * Read on every call and never cached, so each log goes to whatever config AppContext returns
     * at that moment.
     */
    private static AppContext.AppConfig host() {
        return AppContext.getAppConfig();
    }

    /** An event on a page: id, page name, event param, page id. */
    public static void trackEvent(Context context, String eventId, String pageName, String param, String pageId) {
        // Passes null for pageParam and jsonParam, so this always takes the plain logEvent path.
        trackEventWithParams(context, eventId, pageName, param, null, pageId, null);
    }

    /**
     * Same as trackEvent; together with the three-argument sendEvent below, the argument count
     * decides between an event and a page view.
     */
    public static void sendEvent(Context context, String eventId, String pageName, String param, String pageId) {
        trackEvent(context, eventId, pageName, param, pageId);
    }

    public static void track(Context context, String eventId, String pageName, String param, String pageId) {
        trackEvent(context, eventId, pageName, param, pageId);
    }

    public static void trackError(Context context, String eventId, String pageName, String param, String pageParam, String pageId) {
        // Like trackEvent but keeps pageParam; jsonParam is still null, so this also goes through
        // logEvent.
        trackEventWithParams(context, eventId, pageName, param, pageParam, pageId, null);
    }

    public static void trackEventWithParams(Context context, String eventId, String pageName, String param,
                                            String pageParam, String pageId, String jsonParam) {
        AppContext.AppConfig host = host();
        if (host == null) {
            return;
        }
        // A null jsonParam selects the plain event log; any non-null value, even an empty one,
        // goes to the click-data call that carries it as an extension.
        if (jsonParam == null) {
            host.logEvent(context, eventId, pageName, param, pageParam, pageId);
        } else {
            // The argument order differs from logEvent: pageName comes before eventId and again in
            // a later slot, param is not passed, and empty strings fill the two slots this class
            // has no value for.
            host.sendClickDataWithExt(context, pageName, eventId, "", pageId, pageName, pageParam, "", jsonParam, null);
        }
    }

    /** A page view: page name and page id. */
    public static void trackPage(Context context, String pageName, String pageId) {
        AppContext.AppConfig host = host();
        if (host != null) {
            host.logPageView(context, pageName, null, pageId, null);
        }
    }

    public static void track(Context context, String pageName, String pageId) {
        trackPage(context, pageName, pageId);
    }

    public static void sendEvent(Context context, String pageName, String pageId) {
        trackPage(context, pageName, pageId);
    }

    /** Leaving a page, with the way it was left as the event. */
    public static void trackLeaveEvent(Context context, String pageId, String eventId) {
        // pageId serves as both page name and page id, the way the page was left goes in as the
        // event id, and there is no param.
        trackEvent(context, eventId, pageId, null, pageId);
    }
}
