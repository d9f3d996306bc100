/*
 * Formats numbers to two decimals, so 3.456 gives "3.46", optionally with a leading "¥".
 */
package com.eltaren.aigirl

object Strings {
    fun shortFormat(i:Number)="%.2f".format(i.toDouble())
    fun yuanFormat(i:Number)="¥${shortFormat(i)}"
}
