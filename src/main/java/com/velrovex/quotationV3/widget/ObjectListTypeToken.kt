package com.velrovex.quotationV3.widget

import com.google.gson.reflect.TypeToken as TypeHolder

/**
 * The type argument feeds the JSON parse of the stored list.
 */
class ObjectListTypeToken : TypeHolder<MutableList<Any>>()
