/*
 * Lists the partition groups; partitionCode in SortKeys ranks their keys 1 to 6 in declaration
 * order, and any other string ranks 7.
 */
package app.inquiry.filter

/**
 * 报价 partition 分组。
 */
enum class PartitionType(val key: String, private val value: String) {
    ORDERED_PARTITION("ORDERED_PARTITION", "已采"),
    TOP_PARTITION("TOP_PARTITION", "置顶报价"),
    NORMAL_PARTITION("NORMAL_PARTITION", "正常报价"),
    LOW_QUALITY_PARTITION("LOW_QUALITY_PARTITION", "低质报价"),
    UNUSUAL_PARTITION("UNUSUAL_PARTITION", "异常报价"),
    REPEAT_PARTITION("REPEAT_PARTITION", "重复报价");
}
