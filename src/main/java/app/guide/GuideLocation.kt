/*
 * Which side of the anchor view a guide page's tip is placed on.
 */
package app.guide

enum class GuideLocation {
    ABOVE,
    BELOW
}
