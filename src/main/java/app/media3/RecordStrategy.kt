/*
 * Data class holding a recording limit in seconds; passes fixed strategy code 4 to
 * CaptureStrategy.
 */
package app.media3

data class RecordStrategy(
    /**
     * 最长录制时长
     */
    val seconds: Int = 40000
) : CaptureStrategy(strategy = 4) {
    override fun toString(): String {
        return "CassRecordStrategy(seconds=$seconds)"
    }
}
