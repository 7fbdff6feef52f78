package resids;

import com.zalrivik.price.R;

/** Layouts of the nameplate views of the inquiry publish screens, used by name in the code. */
public final class CECInquiryPublishLayoutRes {
    public static final int inquiryNameplateView = R.layout.inquiry_nameplate_view;
    public static final int inquiryOcrNameplateView = R.layout.inquiry_ocr_nameplate_view;
}
