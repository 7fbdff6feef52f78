/*
 * Keeps a shared cart of ReplacementOeBean entries, held by InquiryServiceDelegate, in step with
 * selectable part items. The add and remove operations read the current cart value, change it and
 * assign it back, and they return early when that value is null. The cart holds two kinds of
 * entry: placeholders for parts without an OE code, matched by isCircleNoOeCode and originName,
 * and OE-based entries carrying a FastOeDetail, matched by trimmed OE code. The selection methods
 * set each part's and each OE's selected and published flags from the cart and from the view
 * model's OE codes.
 */
package app.inquiry.cart

import android.content.Context
import android.text.TextUtils
import app.inquiry.model3.OeBean
import app.inquiry.model3.CECCirclePartBean as PartBean
import app.inquiry5.InquiryServiceDelegate
import app.inquiry6.InquiryCircleViewModel
import app.resids.ResIds
import app.storage.PrefsHelper
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ToastUtils
import replacement.bean.FastOeDetail
import replacement.bean.ReplacementOeBean

class InquiryCart {

    /**
     * Every operation lives in this companion object, which holds no state of its own; all cart
     * reads and writes go through InquiryServiceDelegate.
     */
    companion object CartOperations {

        // ==================== 购物车核心操作 ====================

        /**
         * 添加缺失基础件到购物车
         */
        fun addToCart(context: Context, item: PartBean?, position: Int) {
            if (InquiryServiceDelegate.getInstance()
                    .getCartLiveData().value == null || item == null || StringUtils3.isBlank(item.stdName)
            ) {
                return
            }

            // The value is cast to a mutable list, changed in place, and then assigned back at the
            // end.
            val currentCart = InquiryServiceDelegate.getInstance()
                .getCartLiveData().value!! as MutableList<ReplacementOeBean>
            // A null result or a stored value that doesn't parse as an integer falls back to 99;
            // for example, a stored "50" gives a limit of 50.
            val limit = PrefsHelper.getString(
                "ec_pre_data",
                "inquiry_sku_amount_limit",
                "100"
            )?.toIntOrNull() ?: 99

            // 检查购物车容量限制
            if (currentCart.size >= limit) {
                // The cart holds at most the configured limit of entries. Adding one more only shows the tip.
                ToastUtils.showShortToast(ResourceUtils.getStringById(ResIds.cartLimitTip))
                return
            }

            // This placeholder has no FastOeDetail; removeSelectedItem and syncSelectionWithCart
            // find it by isCircleNoOeCode and an originName equal to the part's stdName.
            val cartItem = ReplacementOeBean()
            cartItem.originName = (item.stdName)
            cartItem.isCircleNoOeCode = true
            cartItem.isFromCircleList = true
            currentCart.add(cartItem)

            EventTracker.logListAdd("InquiryCircleSelectListAddParts", 1, position)

            item.isSelected = true
            InquiryServiceDelegate.getInstance().getCartLiveData().value =
                currentCart
        }

        /**
         * 构建购物车项
         */
        fun buildCartItem(item: PartBean?): ReplacementOeBean? {
            // Only the first OE of the part is used, and an oeList that StringUtils3 treats as
            // empty gives null.
            if (item == null || StringUtils3.isEmpty(item.oeList)) {
                return null
            }

            val cartItem = ReplacementOeBean()
            var price = 0.0

            // 提取价格信息
            if (!TextUtils.isEmpty(item.oeList?.get(0)?.getPrice4s().toString()) &&
                item.oeList?.get(0)?.getPrice4s().toString() != "-"
            ) {
                // The price stays 0.0 when the first OE's price text is empty or "-". Otherwise a
                // value such as 120.5 is copied, and a null price also gives 0.0.
                price = item.oeList?.get(0)?.getPrice4s() ?: 0.0
            }

            val oe = item.oeList?.get(0)
            if (oe != null) {
                // The name is the OE name, or the part's stdName when the OE name is empty; the
                // same fallback becomes originName below.
                val fastOe = FastOeDetail(
                    oe.getCount(), false, false, oe.getOeCodeTrim(), this.orDefault(
                        oe.getOeName(),
                        item.stdName
                    ), price, oe.getOeId(), "", ""
                )
                fastOe.stdName = (item.stdName)
                fastOe.stdNameObj = (oe.getStdNameObj())

                cartItem.fastOeDetail = fastOe
                cartItem.isFromCircleList = true
                cartItem.originName = (this.orDefault(oe.getOeName(), item.stdName))
            }

            // If the first OE is null, the returned entry is bare: it has no FastOeDetail and
            // isFromCircleList is not set here.
            return cartItem
        }

        /**
         * 将单个 OE 转换为购物车项
         */
        fun toCartItem(source: OeBean?, stdName: String?): ReplacementOeBean? {
            // Builds the same OE-based entry as buildCartItem, but for one given OE with the part
            // name passed in separately, and it also copies the OE's remark.
            if (source == null) return null

            val cartItem = ReplacementOeBean()
            var price = 0.0

            if (!TextUtils.isEmpty(source.getPrice4s().toString()) && source.getPrice4s()
                    .toString() != "-"
            ) {
                price = source.getPrice4s()
            }

            val fastOe = FastOeDetail(
                source.getCount(),
                false,
                false,
                source.getOeCodeTrim(),
                this.orDefault(source.getOeName(), stdName), price, source.getOeId(), "", ""
            )

            fastOe.remark = (source.getRemark())
            fastOe.stdName = (stdName)
            fastOe.stdNameObj = (source.getStdNameObj())

            cartItem.fastOeDetail = fastOe
            cartItem.isFromCircleList = true
            cartItem.originName = (this.orDefault(source.getOeName(), stdName))

            return cartItem
        }

        /**
         * Returns defaultValue when value is null or empty; for example, orDefault("", "X") gives
         * "X" and orDefault("Y", "X") gives "Y".
         */
        fun orDefault(value: String?, defaultValue: String?): String? {
            return if (TextUtils.isEmpty(value)) defaultValue else value
        }

        /**
         * 从购物车移除指定项目的所有OE
         */
        fun removeAllFromCart(item: PartBean?) {
            if (StringUtils3.isEmpty(item?.oeList) || InquiryServiceDelegate.getInstance()
                    .getCartLiveData().value == null
            ) {
                return
            }

            // filter builds a new list on each pass, so the list read here is never changed in
            // place.
            var currentCart: List<ReplacementOeBean>? =
                InquiryServiceDelegate.getInstance().getCartLiveData().value as List<ReplacementOeBean>?

            // 逐个移除OE
            if (item != null && item.oeList != null) {
                // Each pass drops every cart entry with this OE's trimmed code; for example, cart
                // codes [A, B, A, C] with OEs [A, B] leave [C]. Placeholders have no FastOeDetail,
                // so they stay unless an OE's code is null.
                for (oe in item.oeList!!) {
                    currentCart =
                        currentCart?.filter { it.fastOeDetail?.oeCodeTrim != oe.getOeCodeTrim() }
                }
            }

            InquiryServiceDelegate.getInstance().getCartLiveData().value = currentCart!!
                .toMutableList()
        }

        /**
         * 从购物车移除指定项目的第一个OE
         */
        fun removeFirstFromCart(item: PartBean?) {
            if (StringUtils3.isEmpty(item?.oeList) || InquiryServiceDelegate.getInstance()
                    .getCartLiveData().value == null
            ) {
                return
            }

            val currentCart = InquiryServiceDelegate.getInstance().getCartLiveData()
                .value as MutableList<ReplacementOeBean>?

            // 查找并移除最后一个匹配的OE
            if (StringUtils3.isNotEmpty(currentCart)) {
                // Matching uses only the first OE's trimmed code.
                val targetOeCode = item?.oeList?.get(0)?.getOeCodeTrim()
                val indexToRemove =
                    currentCart!!.indexOfLast { targetOeCode == it.fastOeDetail?.oeCodeTrim }

                // The part's flag is cleared only when a matching entry was removed.
                if (indexToRemove != -1) {
                    currentCart.removeAt(indexToRemove)
                    item?.isSelected = false
                }
            }

            // After that removal, all remaining entries with the same code are filtered out too,
            // so the cart no longer selects the part, and the cart is assigned once as a new list.
            val updatedList =
                ArrayList<ReplacementOeBean>(currentCart!!.filter { it -> item?.oeList?.get(0)?.getOeCodeTrim() != it.fastOeDetail?.oeCodeTrim })
            // Example: with cart codes [A, X, A] and first OE A, removeAt drops the last A, the
            // filter drops the other, and [X] is assigned.
            InquiryServiceDelegate.getInstance().getCartLiveData().value =
                updatedList
        }

        /**
         * 从购物车移除指定OE
         */
        fun removeFromCart(oe: OeBean?): Boolean {
            // Returns true only when an entry with the OE's trimmed code was removed; it returns
            // false for null input, a null or empty cart, or no match.
            if (oe == null || InquiryServiceDelegate.getInstance()
                    .getCartLiveData().value == null
            ) {
                return false
            }

            val currentCart = InquiryServiceDelegate.getInstance().getCartLiveData()
                .value as MutableList<ReplacementOeBean>?

            if (StringUtils3.isNotEmpty(currentCart)) {
                // Only the last match is removed, so duplicates of one code go one call at a time:
                // [A, B, A] minus A gives [A, B].
                val indexToRemove =
                    currentCart!!.indexOfLast { oe.getOeCodeTrim() == it.fastOeDetail?.oeCodeTrim }

                if (indexToRemove != -1) {
                    currentCart.removeAt(indexToRemove)
                    InquiryServiceDelegate.getInstance()
                        .getCartLiveData().value = currentCart
                    return true
                }
            }
            return false
        }

        /**
         * 从购物车移除选中的缺失基础件
         */
        fun removeSelectedItem(item: PartBean?) {
            // Undoes addToCart by removing the last placeholder whose originName equals stdName;
            // OE-based entries are left untouched.
            if (InquiryServiceDelegate.getInstance()
                    .getCartLiveData().value == null || item == null || StringUtils3.isBlank(item.stdName)
            ) {
                return
            }

            val currentCart = InquiryServiceDelegate.getInstance().getCartLiveData()
                .value as MutableList<ReplacementOeBean>?

            if (StringUtils3.isNotEmpty(currentCart)) {
                val indexToRemove = currentCart!!.indexOfLast {
                    it.isCircleNoOeCode && it.originName == item.stdName
                }

                if (indexToRemove != -1) {
                    currentCart.removeAt(indexToRemove)
                    item.isSelected = false
                    InquiryServiceDelegate.getInstance()
                        .getCartLiveData().value = currentCart
                }
            }
        }

        // ==================== 选择状态管理 ====================

        /**
         * 根据购物车内容更新选择状态
         */
        fun updateSelectionState(item: PartBean?, isSelectAll: Boolean) {
            val currentCart = InquiryServiceDelegate.getInstance().getCartLiveData()
                .value as MutableList<ReplacementOeBean>?

            if (item == null || StringUtils3.isEmpty(item.oeList)) {
                return
            }

            if (StringUtils3.isEmpty(currentCart)) {
                item.isSelected = false
                if (isSelectAll) {
                    item.oeList?.forEach { oe -> oe.setSelected(false) }
                }
                return
            }

            // The count adds one per OE found in the cart, plus one per OE that is not in the cart
            // but is published. For example, with 3 OEs, 2 in the cart and 1 published, the count
            // is 3 and the part is selected.
            if (isSelectAll) {
                var selectedCount = 0

                item.oeList?.forEach { oe ->
                    oe.setSelected(false)
                    // Each OE's flag is reset and then set by the first cart entry with its
                    // trimmed code; the !oe.isSelected() check keeps duplicate cart entries from
                    // counting it twice.
                    currentCart?.forEach { cartItem -> if (!oe.isSelected() && cartItem.fastOeDetail?.oeCodeTrim == oe.getOeCodeTrim()) {
                        oe.setSelected(true)
                        selectedCount++
                    } }
                    // These published flags are the ones updateAllowedSelection sets, so that
                    // method needs to run first for the count to reflect current OE codes.
                    if (!oe.isSelected() && oe.isPublished()) {
                        selectedCount++
                    }
                }

                // With 3 OEs, 1 in the cart and 1 published, the count is 2, so the part is not
                // selected.
                item.isSelected = selectedCount == item.oeList?.size
            } else {
                // Without isSelectAll only the first OE counts: the part is selected if any cart
                // entry has its trimmed code, and the OE flags are left alone.
                val targetOeCode = item.oeList?.get(0)

                if (targetOeCode != null) {
                    var isFound = false
                    currentCart?.forEach { cartItem -> if (targetOeCode.getOeCodeTrim() == cartItem.fastOeDetail?.oeCodeTrim) {
                        isFound = true
                    } }
                    item.isSelected = isFound
                }
            }
        }

        /**
         * 根据配件信息中的 OE 编码更新可选状态
         */
        fun updateAllowedSelection(
            item: PartBean?,
            isSelectAll: Boolean,
            viewModel: InquiryCircleViewModel?
        ) {
            if (item == null) {
                return
            }

            // A missing view model, part info or OE list marks the part unpublished without
            // touching the OE flags.
            if (viewModel == null || viewModel.partInfoData.value == null || StringUtils3.isEmpty(item.oeList)) {
                item.isPublished = false
                return
            }

            val indirectOeInfo = viewModel.partInfoData.value

            if (isSelectAll) {
                var availableCount = 0

                // An OE is published when its trimmed code is among the part info's OE codes. For
                // example, OEs [A, B] with codes [A] publish only A, so the count is 1 and the
                // part is not published.
                item.oeList?.forEach { oe ->
                    if (indirectOeInfo?.getOeCodes()?.any { it: String? -> it == oe.getOeCodeTrim() } == true) {
                        oe.setPublished(true)
                        availableCount++
                    } else {
                        oe.setPublished(false)
                    }
                }

                item.isPublished = availableCount == item.oeList?.size
            } else {
                // Only the first OE's code decides the part's flag, and the OE flags keep their
                // old values.
                val targetOeCode = item.oeList?.get(0)?.getOeCodeTrim()

                item.isPublished = indirectOeInfo?.getOeCodes()?.any { it -> it == targetOeCode } == true
            }
        }

        /**
         * 同步选择状态与购物车内容
         */
        fun syncSelectionWithCart(item: PartBean?) {
            if (item == null) {
                return
            }

            val currentCart = InquiryServiceDelegate.getInstance().getCartLiveData()
                .value as MutableList<ReplacementOeBean>?

            if (StringUtils3.isEmpty(currentCart)) {
                item.isSelected = false
                return
            }

            // Only the placeholder entries from addToCart count, so a part that has only OE-based
            // entries in the cart reads as unselected.
            val isInCart = currentCart?.any {
                it.isCircleNoOeCode && it.originName == item.stdName
            } == true

            item.isSelected = isInCart
        }
    }
}
