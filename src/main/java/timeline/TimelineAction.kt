/*
 * Base for commands that a TimelineStore runs against its timeline list.
 */
package timeline

/**
 * Action
 */
abstract class TimelineAction {
    abstract fun performAction(timelineList: List<JDMMTimelineModel>)
}
