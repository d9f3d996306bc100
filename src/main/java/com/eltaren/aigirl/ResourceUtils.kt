/*
 * Prefixes relative resource paths with a fixed base URL, while strings starting with "http" pass
 * through unchanged.
 */
package com.eltaren.aigirl

object ResourceUtils {
    fun getActualUrl(relativeUrl: String): String {
        if (relativeUrl.startsWith("http")) {
            return relativeUrl
        }
        return "https://cdn.example/$relativeUrl"
    }
}
