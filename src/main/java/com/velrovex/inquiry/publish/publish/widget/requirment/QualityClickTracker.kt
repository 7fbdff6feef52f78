/*
 * Each time it is invoked as a function, it sends the quality-click event tagged COMMON_INQUIRY
 * through the inquiry tracker.
 */
package com.velrovex.inquiry.publish.publish.widget.requirment

import inquiry.tracking.SensorsInquiryTracker

/**
 * 轻点[质量]-追踪
 */
object QualityClickTracker : () -> Unit {

    override fun invoke() {
        SensorsInquiryTracker
            .trackInquiryTypeEvent("InquirySingleQualityClicked", "COMMON_INQUIRY")
    }
}
