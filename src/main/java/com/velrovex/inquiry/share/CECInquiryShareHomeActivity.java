/*
 * Activity that adds nothing to the base activity it extends.
 */
package com.velrovex.inquiry.share;

import com.velrovex.base.ui.CECBaseActivity;

public class CECInquiryShareHomeActivity extends CECBaseActivity {
}
