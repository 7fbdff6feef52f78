/*
 * Holds collection-event fields on top of ExposureLite's page and control data; only shop_id and
 * collect_type can be read from outside the class.
 */
package app.exposure

class CollectExposure(
    var shop_id: String? = null,
    private var collect_env: String? = null,
    private var collect_time: String? = null,
    private var collect_desc: String? = null,
    var collect_type: String? = null,
    private var collect_end: String? = null,
    private var collect_business: String? = null,
    private var collect_platform: String? = null,
    private var collect_group: String? = null
) : ExposureLite()
