package app.order.event

//运单状态
enum class DeliveryStatus(value: String) {
    /**
     * Each constant's name equals its string, so name and valueOf use the same text.
     */
    CREATED("CREATED"),   // 已创建
    PAYED("PAYED"),    // 已付款
    COLLECTED("COLLECTED"), // 已取件
    DISTRIBUTED("DISTRIBUTED"), // 已发货
    COMPLETED("COMPLETED"),  // 已完成
    CANCELED("CANCELED")    // 已取消
    ;
}
