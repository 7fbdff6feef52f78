package model

import app.survey.GarageItemBean
import java.io.Serializable

/**
 * Answer of /garage/near_map_list: the garages found around the searched point.
 */
data class NearMapListResult(
    val items: ArrayList<GarageItemBean>? = null
) : Serializable
