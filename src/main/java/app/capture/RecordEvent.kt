package app.capture

/**
 * Steps of the capture's recording, told to the page's other parts.
 */
enum class RecordEvent {
    RECORD_STARTED,
    RECORD_STARTED_END,
    RECORD_FINISHING,
    RECORD_STOPPED,
    RECORD_RESUMED,
    CAMERA_OPENED
}
