/*
 * Keeps React Native bridge callbacks in a string-keyed HashMap, shared through a lazily created
 * singleton. Putting an existing key replaces its callback, and get or remove on an absent key
 * returns null or does nothing.
 */
package com.velrovex.base.util

import com.facebook.react.bridge.Callback
import java.util.HashMap

class CallbackRegistry {

    val callbacks = HashMap<String,Callback>()

    fun getCallback(key:String): Callback? {
        if (callbacks.containsKey(key)){
            return callbacks[key]
        }

        return null
    }

    fun removeCallback(key: String){
        if (callbacks.containsKey(key)){
            callbacks.remove(key)
        }
    }

    fun putCallback(key: String,callback: Callback){
        callbacks.put(key,callback)
    }

    companion object{
         val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { CallbackRegistry() }
    }
}
