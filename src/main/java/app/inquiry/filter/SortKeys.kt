/*
 * Turns the group key strings on a quote into integer ranks for the comparators. Each code
 * function maps a known key to its position and any other string, null included, to one past the
 * last.
 */
package app.inquiry.filter

import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean

/**
 * 报价排序 key 计算：
 *  1. 先按 原厂件〉配套件〉品牌件〉其他品牌 排序（qualityLayer）
 *  2. 再按 厂家直供〉严选商家〉其他商家〉优选品牌〉惠选品牌〉其他品牌 排序（qualityChannel）
 */

/**
 * qualityChannel 映射，数字越小越排前（未知为 7）。
 */
fun channelCode(code: String?): Int = when (code) {
    // Null and unknown channels fall through to else and sort after every known channel.
    ChannelType.CHANNEL_FACTORY.key -> 1
    ChannelType.CHANNEL_STRICT.key -> 2
    ChannelType.CHANNEL_OTHER_SUPPLY.key -> 3
    ChannelType.CHANNEL_PREFERRED.key -> 4
    ChannelType.CHANNEL_CONCESSIONAL.key -> 5
    ChannelType.CHANNEL_OTHER_BRAND.key -> 6
    else -> 7
}

/**
 * partition 映射，数字越小越排前。
 */
fun partitionCode(code: String?): Int = when (code) {
    PartitionType.ORDERED_PARTITION.key -> 1
    PartitionType.TOP_PARTITION.key -> 2
    PartitionType.NORMAL_PARTITION.key -> 3
    PartitionType.LOW_QUALITY_PARTITION.key -> 4
    PartitionType.UNUSUAL_PARTITION.key -> 5
    PartitionType.REPEAT_PARTITION.key -> 6
    else -> 7
}

/**
 * qualityLayer 映射，数字越小越排前。
 */
fun qualityCode(code: String?): Int = when (code) {
    QualityType.QUALITY_ORIGINAL.key -> 1
    QualityType.QUALITY_ORIGINAL_OEM.key -> 2
    QualityType.QUALITY_BRAND.key -> 3
    QualityType.QUALITY_OTHER.key -> 4
    else -> 5
}

/**
 * CECQuoteResultsBaseBean 的排序 key 扩展。
 */
fun CECQuoteResultsBaseBean.channelRank(): Int = channelCode(qualityChannel)

/**
 * Ranks the partition alone; QualityPartitionComparator uses it only after layer.
 */
fun CECQuoteResultsBaseBean.partitionRank(): Int = partitionCode(partition)

/**
 * Layer rank (1–5) times ten plus channel rank (1–7): layer 2 with channel 3 gives 23. Channel
 * stays below 10, so ranks never cross layers.
 */
fun CECQuoteResultsBaseBean.sortRank(): Int = layerRank() * 10 + channelRank()

fun CECQuoteResultsBaseBean.layerRank(): Int = qualityCode(qualityLayer)
