package app.album.page

// Album Select Mode
const val NO_SELECT_MODE = "NO_SELECT_MODE"
