/*
 * Holds two feedback switches and seven numeric settings as mutable properties. Value-based
 * equals, hashCode and toString cover all nine.
 */
package app.feedback.model

import java.io.Serializable

/**
 * Every field has a default, so equals and hashCode work on a fresh instance. staticFeedBack is
 * private but still takes part in equality.
 */
class FeedbackCondition : Serializable{
    var dynamicFeedBack : Boolean=false
    var longViewMins : Double=0.0
    var numberOfQuotation : Double=0.0
    var operationIntervalSeconds : Double=0.0
    var quotedRate : Double=0.0
    var quotedRatio : Double=0.0
    var quotedQuantity : Int=0
    var returnTimes : Int=0
    private var staticFeedBack : Boolean=false
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedbackCondition) return false

        if (staticFeedBack != other.staticFeedBack) return false
        if (dynamicFeedBack != other.dynamicFeedBack) return false
        // Doubles are compared with an exact !=. Values reached by different arithmetic, such as
        // 0.1 + 0.2 against 0.3, therefore make two conditions unequal.
        if (longViewMins != other.longViewMins) return false
        if (quotedRatio != other.quotedRatio) return false
        if (returnTimes != other.returnTimes) return false
        if (quotedQuantity != other.quotedQuantity) return false
        if (operationIntervalSeconds != other.operationIntervalSeconds) return false
        if (quotedRate != other.quotedRate) return false
        if (numberOfQuotation != other.numberOfQuotation) return false

        return true
    }

    override fun hashCode(): Int {
        // Booleans map to 1 or 0 before mixing. For example, static true and dynamic false give 31
        // * 1 + 0 = 31 before the doubles are folded in.
        var result = if (staticFeedBack) 1 else 0
        result = 31 * result + (if (dynamicFeedBack) 1 else 0)
        result = 31 * result + longViewMins.hashCode()
        result = 31 * result + quotedRatio.hashCode()
        // Int fields are added directly, since each is its own hash.
        result = 31 * result + returnTimes
        result = 31 * result + quotedQuantity
        result = 31 * result + operationIntervalSeconds.hashCode()
        result = 31 * result + quotedRate.hashCode()
        result = 31 * result + numberOfQuotation.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed label differs from the class name.
        return "CECFeedbackConditionV3(staticFeedBack=$staticFeedBack, dynamicFeedBack=$dynamicFeedBack, longViewMins=$longViewMins, quotedRatio=$quotedRatio, returnTimes=$returnTimes, quotedQuantity=$quotedQuantity, operationIntervalSeconds=$operationIntervalSeconds, quotedRate=$quotedRate, numberOfQuotation=$numberOfQuotation)"
    }


}
