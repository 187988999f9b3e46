package arch.edit.model

/** One button of an edit page's editor bar: its label, its icon and what a tap does. */
class EditorInfo(val textRes: Int, val iconRes: Int, val action: Runnable)
