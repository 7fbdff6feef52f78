/*
 * View ids for the inquiry publish screens' sample and upload views. There is a sample title and a
 * sample container, an image and a frame for each of the nameplate, headstock and tailstock
 * samples, and the upload views with their sections.
 */
package resids;

import com.zalrivik.price.R;

/** View ids of the nameplate views of the inquiry publish screens, used by name in the code. */
public final class CECInquiryPublishIdRes {
    public static final int sampleTitle = R.id.sampleTitle;
    public static final int sampleContainer = R.id.sampleContainer;
    /**
     * Each sample has its own image id and frame id. The pictures shown in them are the drawables
     * in CECInquiryPublishDrawableRes.
     */
    public static final int nameplateSampleImage = R.id.nameplateSampleImage;
    public static final int headstockSampleImage = R.id.headstockSampleImage;
    public static final int tailstockSampleImage = R.id.tailstockSampleImage;
    public static final int nameplateSampleFrame = R.id.nameplateSampleFrame;
    public static final int headstockSampleFrame = R.id.headstockSampleFrame;
    public static final int tailstockSampleFrame = R.id.tailstockSampleFrame;
    /**
     * Three separate upload ids, for a general image, the nameplate, and the head and tail.
     */
    public static final int imageUpload = R.id.imageUpload;
    public static final int nameplateTitle = R.id.nameplateTitle;
    public static final int nameplateUpload = R.id.nameplateUpload;
    public static final int headTailUpload = R.id.headTailUpload;
    /**
     * The section ids for the nameplate part and the head and tail part.
     */
    public static final int nameplateSection = R.id.nameplateSection;
    public static final int headTailSection = R.id.headTailSection;
}
