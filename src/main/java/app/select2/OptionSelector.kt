/*
 * Contract for selecting or deselecting one CecItem, returning an Int.
 */
package app.select2

import app.media.CecItem

interface OptionSelector {

    /**
     * 选中或取消选中coolCode
     */
    fun select(coolCode: CecItem, isSelected: Boolean): Int

}
