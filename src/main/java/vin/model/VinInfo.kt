package vin.model

import java.io.Serializable

/** Vehicle information found for a VIN (the scan view model's carInfo). */
class VinInfo : Serializable
