/*
 * Schema tags for timeline models; TracksModel starts with the stack tag.
 */
package timeline

const val TIMELINE_SCHEMA="Timeline.1"
const val STACK_SCHEMA="Stack.1"
