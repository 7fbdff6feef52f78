package app.inquiry11

/**
 * The loaded channels (null on failure) and whether the chooser is to be shown.
 */
class InquiryChannelResult(val showChooser: Boolean, val channels: List<InquiryChannel>?)
