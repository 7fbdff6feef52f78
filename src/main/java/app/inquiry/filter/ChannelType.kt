/*
 * Lists the qualityChannel groups; channelCode in SortKeys matches their key strings and ranks
 * them 1 to 6 in declaration order.
 */
package app.inquiry.filter

/**
 * 报价 qualityChannel 分组。
 */
enum class ChannelType(val key: String, private val value: String) {
    CHANNEL_FACTORY("CHANNEL_FACTORY", "厂家直供"),
    CHANNEL_STRICT("CHANNEL_STRICT", "严选商家"),
    CHANNEL_OTHER_SUPPLY("CHANNEL_OTHER_SUPPLY", "其他商家"),
    CHANNEL_PREFERRED("CHANNEL_PREFERRED", "优选品牌"),
    CHANNEL_CONCESSIONAL("CHANNEL_CONCESSIONAL", "惠选品牌"),
    CHANNEL_OTHER_BRAND("CHANNEL_OTHER_BRAND", "其他品牌");
}
