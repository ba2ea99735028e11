/*
 * Holds a list of on-screen player annotations, each a flat record. Its string fields take values
 * from the nested constant holders below. Every annotation field has a default, so a caller sets
 * only what differs, while the list itself must always be passed.
 */
package com.telrorix.dicemessaging

data class SetPlayerAnnotationsInfo(
    val annotations: List<PlayerAnnotation>,
) {
    /**
     * Nullable fields default to null, so consumers must handle their absence. Type and both
     * position fields are plain strings, so any text compiles, not only the constants.
     */
    data class PlayerAnnotation(
        val type: String = AnnotationType.RECTANGLE,
        val verticalPosition: String = VerticalPosition.TOP,
        val horizontalPosition: String = HorizontalPosition.CENTER,
        val position: Long = 0L,
        val liveTimestamp: Long = 0L,
        val marginVerticalDp: Float = 0f,
        val showOnFullScreenOnly: Boolean = false,
        val scrubSticky: Boolean = true,
        val clickable: Boolean = false,
        val canDrawOutsideBounds: Boolean = false,
        val minWidthInDp: Float? = null,
        val name: String? = null,
        val thumbnailUrl: String? = null,
        val drawableResId: Int? = null,
        val drawableSizeInDp: Float? = null,
        val text: String? = null,
        val textSizeSp: Float? = null,
        val textColor: Int? = null
    )

    object AnnotationType {
        const val RECTANGLE = "RECTANGLE"
        const val DRAWABLE = "DRAWABLE"
        const val TEXT = "TEXT"
    }

    object VerticalPosition {
        const val TOP = "TOP"
        const val CENTER = "CENTER"
        const val BOTTOM = "BOTTOM"
    }

    object HorizontalPosition {
        const val START = "START"
        const val CENTER = "CENTER"
        const val END = "END"
    }
}
