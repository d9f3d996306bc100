/*
 * MD5 of a file's contents as lower-case hex.
 */
package com.eltaren.aigirl.util

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object Md5Utils {
    fun getFileMD5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val len = input.read(buffer)
                if (len == -1) break
                digest.update(buffer, 0, len)
            }
        }
        return HexUtils.toHex(digest.digest())
    }
}
