/*
 * Holds one suggested standard name and its code, as listed in ReqMatch.suggestStdnameList.
 */
package app.partsearch

import java.io.Serializable

data class SuggestStdname(val stdName:String,val stdNameCode:String):Serializable {
    override fun toString(): String = "CECSuggestStdname(stdName=$stdName, stdNameCode=$stdNameCode)"
}
