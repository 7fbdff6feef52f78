/*
 * Describes supplementary material: three picture URL lists plus creation time, description and
 * note type.
 */
package app.feedback.model

import java.io.Serializable

/**
 * The three URL lists are non-null, while time, description and note type may be null.
 */
data class CECNeedSupplementResourceV3Bean(
    var createdTime: String?,
    var partNumPictureUrls: List<String>,
    var oldPictureUrls: List<String>,
    var attachedPictureUrls: List<String>,
    var describe: String?, //描述
    var noteType: String? //注意类型
) : Serializable
