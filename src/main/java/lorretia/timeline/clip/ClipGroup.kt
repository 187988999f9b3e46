package lorretia.timeline.clip

import java.io.Serializable

/**
 * The material group (id and name) a clip's resource came from.
 */
class ClipGroup : Serializable {
    var id: String = ""
    var name: String = ""
}
