/*
 * Reads a whole input stream into a UTF-8 string, returning an empty string if reading throws an
 * IOException.
 */
package best.hh.musicplayerapp.util

import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

class FileUtils {

    companion object {
        fun getJsonFromAsset(inputStream: InputStream): String {
            return try {
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                // On success the stream is closed here, so callers should not reuse it afterwards.
                inputStream.close()
                String(buffer, Charset.forName("UTF-8"))
            } catch (ex: IOException) {
                ex.printStackTrace()
                return ""
            }
        }
    }

}
