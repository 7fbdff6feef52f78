package app.media3

data class MediaStyle(
    val sendTextColor: Int,
    val sendTextBg: Int,
    val imagePickerSelect: Int,
    val imagePickerUnselect: Int,
    val defaultImage: Int,
    val previewSelectImage: Int,
    val previewLabelImage: Int,
    val cancelBtnColor: Int,
    val recordBtnColor: Int,
    val folderSelectImage: Int
) {
    /**
     * Overrides the generated toString only to print the GalteVikStyle prefix; equals and
     * hashCode remain the data-class defaults over all ten fields.
     */
    override fun toString(): String {
        return "GalteVikStyle(sendTextColor=$sendTextColor, sendTextBg=$sendTextBg, " +
                "imagePickerSelect=$imagePickerSelect, imagePickerUnselect=$imagePickerUnselect, " +
                "defaultImage=$defaultImage, previewSelectImage=$previewSelectImage, " +
                "previewLabelImage=$previewLabelImage, cancelBtnColor=$cancelBtnColor, " +
                "recordBtnColor=$recordBtnColor, folderSelectImage=$folderSelectImage)"
    }
}
