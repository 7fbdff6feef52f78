package com.velrovex.react.ui.kitdetail

import app.quote.model.SuiteDetail
import com.google.gson.reflect.TypeToken as a_2

/**
 * Its type is passed to f_2().j so the JSON becomes a SuiteDetail.
 */
class SuitDetailTypeToken: a_2<SuiteDetail>()
