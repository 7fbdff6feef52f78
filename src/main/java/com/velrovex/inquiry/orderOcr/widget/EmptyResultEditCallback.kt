/*
 * Provides a ResultEditCallback that declares no members of its own.
 */
package com.velrovex.inquiry.orderOcr.widget

import inquiry.callback.ResultEditCallback

class EmptyResultEditCallback: ResultEditCallback
