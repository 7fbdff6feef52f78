/*
 * Gives Gson the generic list type used to restore stored items.
 */
package com.velrovex.quotationV3.widget

import com.google.gson.reflect.TypeToken

class ObjectListTypeToken : TypeToken<MutableList<Any>>()
