package com.velrovex.react.ui.kitdetail

import app.quote.model.SuiteDetail
import com.google.gson.reflect.TypeToken

/**
 * Its type is passed to Gson().fromJson so the JSON becomes a SuiteDetail.
 */
class SuitDetailTypeToken: TypeToken<SuiteDetail>()
