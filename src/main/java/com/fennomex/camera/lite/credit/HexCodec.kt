/*
 * Converts between byte arrays and uppercase hexadecimal strings, two characters per byte, with
 * one function each way; for an even-length hex string the two functions are inverses.
 */
package com.fennomex.camera.lite.credit

internal class HexCodec {
    companion object {
        fun toHexString(bArray: ByteArray): String {
            val sb = StringBuffer(bArray.size)
            for (i in bArray.indices) {
                // Masking with 0xFF maps a negative byte into 0..255, so -1 gives "ff" and not
                // eight f's; a single digit such as "a" gets a leading zero below.
                var sTemp = Integer.toHexString(0xFF and bArray[i].toInt())
                if (sTemp.length < 2)
                    sb.append(0)
                sTemp = sTemp.toUpperCase()
                sb.append(sTemp)
            }
            return sb.toString()
        }

        fun fromHexString(s: String?): ByteArray? {
            if (s == null) {
                return null
            }
            if (s.isEmpty()) {
                return ByteArray(0)
            }

            // The size rounds down, so a trailing odd character is ignored: "ABC" yields one byte,
            // 0xAB.
            val bArray = ByteArray(s.length / 2)
            try {

                for (i in bArray.indices) {

                    val subStr = s.substring(2 * i, 2 * i + 2)
                    bArray[i] = Integer.parseInt(subStr, 16).toByte()
                }
                return bArray
            } catch (nfe: NumberFormatException) {
                return null
            }
        }
    }

}
