package app.ui.view

import java.io.Serializable

/** A media item of the preview screens; it travels inside intent extras. */
interface MediaItemContract : Serializable
