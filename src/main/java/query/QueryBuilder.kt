package query

import json.RequestParams

/**
 * Builds the JSON text of event or route parameters.
 */
fun buildQuery(block: RequestParams.() -> Unit): String = RequestParams().apply(block).toString()
