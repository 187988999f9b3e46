/*
 * Holds the per-context state that a SessionData keeps by context id; photoMeta starts as the
 * protobuf default, never null.
 */
package com.weltetia.session

import com.weltetia.session.feed.Feed

/**
 * One session context: the photo metadata built up page by page, and the values pages keep in it.
 */
class PhotoInfoHolder {
    var photoMeta: Feed.PhotoMeta = Feed.PhotoMeta.getDefaultInstance()
    var contextMap: HashMap<String, Any?> = HashMap()
}
