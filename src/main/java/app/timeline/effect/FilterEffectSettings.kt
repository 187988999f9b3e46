/*
 * Holds a filter intensity, defaulting to 0, and copies it into a new independent instance.
 */
package app.timeline.effect

import java.io.Serializable

class FilterEffectSettings: Serializable {
    var intensity: Float = 0f

    public fun copy(): FilterEffectSettings {
        val filterEffectSettings = FilterEffectSettings()
        filterEffectSettings.intensity = this.intensity
        return filterEffectSettings
    }
}
