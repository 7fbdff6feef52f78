package inquiry4

import java.io.Serializable
import kotlin.math.roundToInt

open class PriceInfo : Serializable {
    var needCount = 0
    var needPrice = 0 //需求报价单价合计
    var workPrice = 0 //人工费单价合计

    var discount = 100 //整单折扣
    var freeWay = 0 //抹零方式:0=不抹零, 1=抹角, 2=抹分, 3=抹整数,  100=指定金额
    open var inputFree = 0  //抹零金额
    var expiresIn = 0L //距离过期的时间

    /**
     * The remainder is taken after the discount. For example, total 1234 with discount 90 gives a
     * discount amount of 123; with freeWay 2 the remainder is 1111 % 10 = 1, so the final price is
     * 1110.
     */
    open fun getFreeRemainder(): Int {
        return when (freeWay) {
            1 -> (getTotalPrice() - getDiscountAmount()) % 100
            2 -> (getTotalPrice() - getDiscountAmount()) % 10
            3 -> (getTotalPrice() - getDiscountAmount()) % 1000
            100 -> inputFree
            else -> 0
        }
    }

    // 折扣金额
    open fun getDiscountAmount(): Int {
        // discount is a percentage where 100 means no discount. The result is rounded to the
        // nearest whole unit.
        return (getTotalPrice() * (100 - discount) / 100f).roundToInt()
    }

    open fun getTotalPrice(): Int {
        return needPrice + workPrice
    }

    open fun getFinalPrice():Int{
        return getTotalPrice() - getFreeRemainder() - getDiscountAmount()
    }

    companion object {
    }
}
