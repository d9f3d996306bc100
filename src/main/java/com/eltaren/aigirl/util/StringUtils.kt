/*
 * Helpers that turn raw numbers and strings into short display text: masked phone numbers,
 * truncated labels, byte sizes, and counts scaled with Chinese unit suffixes.
 */
package com.eltaren.aigirl.util

import java.math.BigDecimal
import kotlin.math.pow

class StringUtils {
    companion object {
        fun formatPhoneNumber(phoneNumber: String): String {
            // Only 11-character input is masked; for example, 12345678901 becomes 123****8901.
            if (phoneNumber.length != 11) {
                return phoneNumber;
            }
            return phoneNumber.replaceRange(3, 7, "****");
        }

        fun formatStringWithLength(target: String, len: Int): String {
            if (target.length > len) {
                // Keeps the first len characters and appends an ellipsis, so "abcdef" with 4 gives
                // "abcd...".
                return target.dropLast(target.length - len) + "...";
            }
            return target;
        }

        fun formatPackageSize(size: Long): String {
            // Sizes under 1024, including zero, show as 1K; 1536 rounds half up to 2K, and 1572864
            // gives 1.5M.
            return when {
                size < 1024 -> "1K"
                size < 1024 * 1024 ->
                    "${
                        BigDecimal(size).divide(
                            BigDecimal(1024),
                            0,
                            BigDecimal.ROUND_HALF_UP
                        ).toPlainString()
                    }K"
                else -> {
                    "${BigDecimal(size).divide(BigDecimal(1024 * 1024), 1, BigDecimal.ROUND_HALF_UP).toPlainString()}M"
                }

            }
        }

        fun formatAmount(data: Long): String {
            val tmpData = data.toDouble();
            // Values under 10^4 print as is, and those below 10^9 are divided by 10^4 with the
            // suffix 万, so 123456 gives "12 万". Those below 10^13 are divided by 10^8 with the
            // suffix 亿, and larger values fall back to the raw number.
            if (tmpData < 10.0.pow(4.0)) {
                return data.toString();
            } else if (tmpData < 10.0.pow(9.0)) {
                return "${Math.round(tmpData / 10.0.pow(4.0))} 万";
            } else if (tmpData < 10.0.pow(13.0)) {
                return "${Math.round(tmpData / 10.0.pow(8.0))} 亿";
            } else {
                return data.toString();
            }
        }

        fun formatAmount(data: Double): String {
            if (data < 10.0.pow(4.0)) {
                // Uses the default locale, so the decimal separator may differ between devices.
                return String.format("%.2f", data);
            } else if (data < 10.0.pow(9.0)) {
                return "${Math.round(data / 10.0.pow(4.0))} 万";
            } else if (data < 10.0.pow(13.0)) {
                return "${Math.round(data / 10.0.pow(8.0))} 亿";
            } else {
                return String.format("%.2f", data);
            }
        }
    }
}
