/*
 * Works out which vehicle pictures an inquiry still needs and keeps a slot for each of them.
 * mergeResponses takes a freshly fetched InquiryPictureState and derives the needed type lists
 * from it. It carries over the previous state's user-added pictures, then either reuses the
 * previous slots or rebuilds them from user-added and history pictures. applyUpdate writes a
 * successful image check into the slot with the matching URL, and findNameplateItem reads the
 * NAMEPLATE slot. Both read or change the realNeedPictureResource list that mergeResponses sets.
 */
package app.inquiry5

import app.inquiry.model.InquiryPictureState
import app.inquiry.model.CECNameplatePictureResource as NameplatePictureResource
import app.inquiry.model.CECNameplatePictureType as PartPictureDemand
import car.picture.ImageCheckResult

object NameplateHelper {

    /**
     * Returns null when the state is not an OCR pilot, when the slot list is null, or when no slot
     * has type NAMEPLATE. Otherwise it returns the first NAMEPLATE slot, which is the same object
     * held in the list.
     */
    fun findNameplateItem(nameplateResponse: InquiryPictureState): NameplatePictureResource? {
        var nameplateItem: NameplatePictureResource? = null
        if (nameplateResponse.isOcrPilot) {
            val realNeedPictureResource = nameplateResponse.realNeedPictureResource
            if (realNeedPictureResource != null) {
                val it: Iterator<NameplatePictureResource> = realNeedPictureResource.iterator()
                var matched: NameplatePictureResource? = null
                while (it.hasNext()) {
                    val nameplatePictureResource = it.next()
                    if (nameplatePictureResource.resourceType == "NAMEPLATE") {
                        matched = nameplatePictureResource
                        break
                    }
                }
                nameplateItem = matched
            }
        }
        return nameplateItem
    }

    fun resolveNameplateType(typeList: List<String>): String {
        // Exactly one type returns that type. An empty list, or two or more types, falls back to
        // the combined constant, so [HEADSTOCK, TAILSTOCK] gives HEADSTOCK_TAILSTOCK_NAMEPLATE.
        return if (typeList.size != 1) "HEADSTOCK_TAILSTOCK_NAMEPLATE" else typeList[0]
    }

    fun applyUpdate(pictureState: InquiryPictureState?, checkResult: ImageCheckResult?) {
        // Null arguments and failed checks are dropped silently, leaving every slot unchanged.
        pictureState ?: return
        checkResult ?: return
        if (!checkResult.isSuccess) {
            return
        }
        val realNeedPictureResource = pictureState.realNeedPictureResource
        var matchedResource: NameplatePictureResource? = null
        if (realNeedPictureResource != null) {
            val it: Iterator<NameplatePictureResource> = realNeedPictureResource.iterator()
            var matched: NameplatePictureResource? = null
            while (it.hasNext()) {
                val nameplatePictureResource = it.next()
                // Only the first slot with an equal URL is updated; later slots that share the URL
                // keep their old result.
                if (nameplatePictureResource.resourceUrl == checkResult.url) {
                    matched = nameplatePictureResource
                    break
                }
            }
            matchedResource = matched
        }
        if (matchedResource != null) {
            // The slot is changed in place, so anyone holding this state sees the new OCR result
            // without another merge.
            matchedResource.ocrResponse = checkResult
        }
    }

    /**
     * Returns null only when newState is null. Otherwise it returns newState itself, after
     * changing it in place.
     */
    fun mergeResponses(oldState: InquiryPictureState?, newState: InquiryPictureState?): InquiryPictureState? {
        var result: InquiryPictureState? = null
        if (newState != null) {
            val typeNeedMap = ArrayList<String>()
            val vehicleNeedTypeList = ArrayList<String>()
            val partsNeedTypeList = ArrayList<String>()
            val partsNameList = ArrayList<String>()
            val vehiclePictureTypeList = newState.vehiclePictureTypeList
            if (vehiclePictureTypeList != null) {
                val typeIterator: Iterator<String> = vehiclePictureTypeList.iterator()
                while (typeIterator.hasNext()) {
                    val typeStr = typeIterator.next()
                    val targetInquiryResourceTypeList = newState.targetInquiryResourceTypeList
                    // Vehicle types already covered by the target resource types are skipped, and
                    // a null target list means none are covered. vehicleNeedTypeList keeps
                    // duplicates, while typeNeedMap does not.
                    if (targetInquiryResourceTypeList == null || !targetInquiryResourceTypeList.contains(typeStr)) {
                        vehicleNeedTypeList.add(typeStr)
                        if (!typeNeedMap.contains(typeStr)) {
                            typeNeedMap.add(typeStr)
                        }
                    }
                }
            }
            val partPictureDemands = newState.partPictureDemands
            if (partPictureDemands != null) {
                val demandIterator: Iterator<PartPictureDemand> = partPictureDemands.iterator()
                while (demandIterator.hasNext()) {
                    val demand = demandIterator.next()
                    val pictureTypeList = demand.pictureTypeList
                    if (pictureTypeList != null) {
                        val partTypeIterator: Iterator<String> = pictureTypeList.iterator()
                        while (partTypeIterator.hasNext()) {
                            val partType = partTypeIterator.next()
                            val targetInquiryResourceTypeList = newState.targetInquiryResourceTypeList
                            if (targetInquiryResourceTypeList == null || !targetInquiryResourceTypeList.contains(partType)) {
                                // A part type that the vehicle list already needs is not counted
                                // again for parts, so it lands in only one of the two lists, and
                                // its part name is not recorded.
                                if (!vehicleNeedTypeList.contains(partType)) {
                                    val partsName = demand.partsName
                                    if (partsName != null && !partsNameList.contains(partsName)) {
                                        partsNameList.add(partsName)
                                    }
                                    if (!partsNeedTypeList.contains(partType)) {
                                        partsNeedTypeList.add(partType)
                                    }
                                    if (!typeNeedMap.contains(partType)) {
                                        typeNeedMap.add(partType)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 按 NAMEPLATE、HEADSTOCK、TAILSTOCK 的顺序保留需要的类型
            val needTypeList = ArrayList<String>()
            // Every type outside the three fixed ones is dropped here, and input order is ignored.
            // For example, needs [TAILSTOCK, FRONT, NAMEPLATE] give [NAMEPLATE, TAILSTOCK].
            if (typeNeedMap.isNotEmpty()) {
                for (type in listOf("NAMEPLATE", "HEADSTOCK", "TAILSTOCK")) {
                    if (typeNeedMap.contains(type)) {
                        needTypeList.add(type)
                    }
                }
            }

            newState.needTypeList = needTypeList
            newState.vehicleNeedTypeList = vehicleNeedTypeList
            newState.partsNeedTypeList = partsNeedTypeList
            newState.partsNameList = partsNameList
            result = newState
            // User-added pictures survive each merge: the previous state's list moves onto the new
            // state, or an empty list is used when there was no previous state.
            val oldUserAddPicture: ArrayList<NameplatePictureResource> =
                oldState?.userAddResources ?: ArrayList()
            newState.userAddResources=oldUserAddPicture

            // With nothing needed, realNeedPictureResource is left as newState arrived, not
            // cleared.
            if (newState.needTypeList.isEmpty()) {
                return newState
            }
            val oldType: MutableList<String>? = oldState?.needTypeList
            var isNeedReset= false
            // needTypeList holds no duplicates, so the same size plus every new type found in the
            // old list means the same set of types. In that case the old slots are kept, including
            // any OCR results from applyUpdate, and isChanged is set to false; no other path here
            // sets that flag.
            if (oldState != null && oldType!= null && oldType.isNotEmpty()&&
                newState.needTypeList.size == oldType.size
            ) {
                for (type in newState.needTypeList) {
                    if (!oldState.needTypeList.contains(type)) {
                        isNeedReset = true
                        break
                    }
                }
                if (!isNeedReset) {
                    newState.isChanged=false
                    newState.realNeedPictureResource=oldState.realNeedPictureResource
                    return newState
                }
            }

            val realPictureResource: ArrayList<NameplatePictureResource> = ArrayList()
            // In pilot mode one new slot is built per needed type, in needTypeList order. Each
            // slot takes the demanded type, not the type of its source picture.
            if (newState.isOcrPilot) {
                for (demandType in newState.needTypeList) {
                    var item = newState.userAddResources.firstOrNull {
                        it.resourceType == demandType
                    }

                    if (item == null) {
                        //1.优先从历史照片中取出
                        item = newState.historyPictureResource?.firstOrNull {
                            it.resourceType == demandType
                        }
                    }

                    if (item == null) {
                        // NAMEPLATE never borrows an unrelated photo. HEADSTOCK or TAILSTOCK may
                        // take a history photo of any other type whose URL no slot uses yet. The
                        // loop keeps overwriting item, so the last such photo wins: with history
                        // [FRONT a, SIDE b], HEADSTOCK gets b and TAILSTOCK then gets a.
                        if (demandType != "NAMEPLATE") {

                            //2.普通照片尝试从历史照片中取（排除 NAMEPLATE、HEADSTOCK、TAILSTOCK 类型）

                            val vehiclePictureResources = newState.historyPictureResource

                            vehiclePictureResources?.forEach { resource ->
                                if (resource.resourceType != "NAMEPLATE" &&
                                    resource.resourceType != "HEADSTOCK" &&
                                    resource.resourceType != "TAILSTOCK" &&
                                    realPictureResource.none {
                                        it.resourceUrl == resource.resourceUrl
                                    }
                                ) {
                                    item = resource
                                }
                            }
                        }
                    }
                    if (item == null) {
                        // A type with no picture still gets a slot with a null URL, so in pilot
                        // mode the slot count always equals the size of needTypeList.
                        val resource = NameplatePictureResource(demandType, null)
                        realPictureResource.add(resource)
                    } else {
                        val resource = NameplatePictureResource(demandType, item?.resourceUrl)
                        resource.ocrResponse = item?.ocrResponse
                        realPictureResource.add(resource)
                    }
                }
            } else {
                // Outside pilot mode, history pictures are added as they are, keeping their own
                // types, and any whose URL already appears in targetInquiryResource is skipped.
                // The count is capped at the size of needTypeList, so two needed types take the
                // first two eligible history pictures.
                newState.historyPictureResource?.forEach { resource ->
                    if ((newState.targetInquiryResource.isNullOrEmpty() ||
                        newState.targetInquiryResource?.firstOrNull {
                            it.resourceUrl == resource.resourceUrl

                        } == null) && realPictureResource.size < newState.needTypeList.size
                    ) {
                        realPictureResource.add(resource)
                    }
                }
            }
            newState.realNeedPictureResource=realPictureResource

        }
        return result
    }

}
