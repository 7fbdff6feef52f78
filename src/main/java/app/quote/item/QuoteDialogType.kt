/*
 * Lists each kind of dialog that may be shown, one constant each.
 */
package app.quote.item

/**
 * 当前可能弹出的 Dialog 类型
 */
// 显示的Dialog类型
enum class QuoteDialogType {
    INVOICE,
    EXPIRED,
    RE_DECODE_ON_ADD_CART,
    RE_DECODE_ON_ORDER,
    UN_AUTHORIZATION,
    DIALOG_NEED_TO_KNOW;
}
