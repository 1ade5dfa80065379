/*
 * Shared Gson instance converting objects to and from JSON.
 */
package best.hh.musicplayerapp.util

import com.google.gson.Gson

import java.lang.reflect.Type

class JsonUtil {

    companion object {
        private val gson = Gson()

        fun <T> getDtoFromJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)

        fun getToJson(src: Any): String = gson.toJson(src)

        /**
         * Takes a Type, so generic targets such as List<Item> keep their element type; a null json
         * yields null.
         */
        fun <T> getFromJson(json: String?, type: Type): T = gson.fromJson(json, type)
    }
}
