/*
 * These travel through CaptureViewModel.recordEvent, emitted by sendRecordEvent.
 */
package app.capture

/**
 * Steps of a recording, as the preview reports them to the other capture components.
 */
enum class RecordEvent {
    RECORD_STARTED, RECORD_STARTED_END, RECORD_FINISHING, RECORD_STOPPED
}
