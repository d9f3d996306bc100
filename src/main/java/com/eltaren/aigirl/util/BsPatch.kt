/*
 * Applies a bsdiff 4 patch: oldFile + patchFile -> newFile.
 * Patch layout: "BSDIFF40", then three 8-byte numbers (control block length, diff block length,
 * new file size), then the bzip2-compressed control, diff and extra blocks. Each control entry
 * (three numbers) says: add that many diff bytes to old bytes, copy that many extra bytes, then
 * move the old position by the third number. A corrupt patch throws RuntimeException.
 */
package com.eltaren.aigirl.util

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

object BsPatch {
    private const val HEADER_SIZE = 32

    fun bspatch(oldFile: String, newFile: String, patchFile: String) {
        try {
            val patch = File(patchFile).readBytes()
            if (patch.size < HEADER_SIZE || String(patch, 0, 8, Charsets.US_ASCII) != "BSDIFF40") {
                throw RuntimeException("Corrupt patch")
            }
            val ctrlLen = offtin(patch, 8)
            val diffLen = offtin(patch, 16)
            val newSize = offtin(patch, 24)
            if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || newSize > Int.MAX_VALUE ||
                HEADER_SIZE + ctrlLen + diffLen > patch.size
            ) {
                throw RuntimeException("Corrupt patch")
            }
            val ctrlStream = block(patch, HEADER_SIZE, ctrlLen.toInt())
            val diffStream = block(patch, HEADER_SIZE + ctrlLen.toInt(), diffLen.toInt())
            val extraStart = HEADER_SIZE + ctrlLen.toInt() + diffLen.toInt()
            val extraStream = block(patch, extraStart, patch.size - extraStart)

            val old = File(oldFile).readBytes()
            val new = ByteArray(newSize.toInt())
            val ctrlBuf = ByteArray(8)
            var oldPos = 0L
            var newPos = 0
            while (newPos < new.size) {
                val ctrl = LongArray(3)
                for (i in 0..2) {
                    readFully(ctrlStream, ctrlBuf, 0, 8)
                    ctrl[i] = offtin(ctrlBuf, 0)
                }
                if (ctrl[0] < 0 || ctrl[1] < 0 || newPos + ctrl[0] + ctrl[1] > new.size) {
                    throw RuntimeException("Corrupt patch")
                }
                val addLen = ctrl[0].toInt()
                readFully(diffStream, new, newPos, addLen)
                for (i in 0 until addLen) {
                    val o = oldPos + i
                    if (o >= 0 && o < old.size) {
                        new[newPos + i] = (new[newPos + i] + old[o.toInt()]).toByte()
                    }
                }
                newPos += addLen
                oldPos += addLen

                val copyLen = ctrl[1].toInt()
                readFully(extraStream, new, newPos, copyLen)
                newPos += copyLen
                oldPos += ctrl[2]
            }
            ctrlStream.close()
            diffStream.close()
            extraStream.close()
            File(newFile).writeBytes(new)
        } catch (e: IOException) {
            throw RuntimeException("Corrupt patch", e)
        }
    }

    private fun block(patch: ByteArray, offset: Int, length: Int): InputStream {
        return BZip2CompressorInputStream(ByteArrayInputStream(patch, offset, length))
    }

    private fun readFully(input: InputStream, buf: ByteArray, offset: Int, length: Int) {
        var done = 0
        while (done < length) {
            val n = input.read(buf, offset + done, length - done)
            if (n < 0) {
                throw RuntimeException("Corrupt patch")
            }
            done += n
        }
    }

    /** 8-byte little-endian number, top bit of the last byte the sign. */
    private fun offtin(buf: ByteArray, offset: Int): Long {
        var y = (buf[offset + 7].toLong() and 0x7F)
        for (i in 6 downTo 0) {
            y = y * 256 + (buf[offset + i].toLong() and 0xFF)
        }
        if (buf[offset + 7].toInt() and 0x80 != 0) {
            y = -y
        }
        return y
    }
}
