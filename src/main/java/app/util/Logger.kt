/*
 * Logs through android.util.Log under one tag and splits long messages into numbered blocks. info
 * logs only when isEnabled returns true, and isEnabled returns false. printLong uses truncateBytes
 * to cut the UTF-8 bytes into chunks of at most 4000 and logs each chunk as a numbered block.
 */
package app.util

import android.util.Log

object Logger {

    const val tag = "Tudodo"

    fun info(message: String) {
        if (isEnabled()){
            printLong(Log.INFO, message)
        }
    }

    fun isEnabled():Boolean{
        return false

    }

    fun printLong(loggingType :Int  , msg:String){
        if (msg.length < 1000) {
            Log.println(loggingType, tag, msg)
            return
        }

        var messageBytes: ByteArray = msg.toByteArray(Charsets.UTF_8)
        val maxLength = 4000

        if (maxLength >= messageBytes.size) {
            Log.println(loggingType, tag,msg)
            return
        }

        var content: String?
        var i = 1

        // Example: a 9000-byte ASCII message gives blocks 1 and 2 of 3999 characters each, since
        // truncateBytes always drops one character, then block 3 with the last 1002 bytes.
        while (maxLength < messageBytes.size) {
            content = truncateBytes(messageBytes, maxLength)
            if(null == content || content.isEmpty())
                return

            Log.println(loggingType, tag, String.format("Block printing(%s):%s", i++, content))

            // Advances by the byte length of the re-encoded block, so the next block starts right
            // after the last character printed.
            messageBytes = messageBytes.copyOfRange(
                fromIndex = content.toByteArray(Charsets.UTF_8).size,
                toIndex = messageBytes.size
            )
        }

        content = String(messageBytes, Charsets.UTF_8)
        Log.println(loggingType, tag, String.format("Block printing(%s):%s", i, content))
    }

    fun truncateBytes(
        bytes: ByteArray?,
        subLength: Int
    ): String? {
        if (null == bytes || 1 > subLength)
            return null

        var str: String?
        if (subLength >= bytes.size) {
            str = String(bytes, Charsets.UTF_8)
        } else {
            val subBytes = bytes.copyOf(subLength)
            str = String(subBytes, Charsets.UTF_8)
            // A cut at subLength can split a multibyte character. Dropping the last decoded char
            // discards that partial tail, and the high half of a pair whose low half it was.
            str = str.substring(0, str.length - 1)
            if (str.isNotEmpty() && Character.isHighSurrogate(str.last())) str = str.substring(0, str.length - 1)
        }
        return str
    }
}
