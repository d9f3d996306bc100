/*
 * Checks the number, size, text and URL formatting helpers against fixed inputs and the exact
 * strings expected on screen, under the shared Robolectric base class.
 */
package com.eltaren.aigirl;

import static org.junit.Assert.assertEquals;

import com.eltaren.aigirl.util.StringUtils;

import java.math.BigDecimal;

import org.junit.Test;

public class FormatHelpersTest extends AppTestBase {

    /** Amounts, package sizes, shortened texts, yuan prices and resource URLs as the screens show them. */
    @Test
    public void formats() {
        StringUtils.Companion f = StringUtils.Companion;
        assertEquals("9999", f.formatAmount(9999L));
        // Large amounts switch to ten-thousands: 123,456 is shown as 12 of them, while 9,999 stays
        // as digits.
        assertEquals("12 万", f.formatAmount(123_456L));
        assertEquals("3.46", f.formatAmount(3.456));
        // 25,000 is 2.5 ten-thousands and is shown as 3, so a half rounds up.
        assertEquals("3 万", f.formatAmount(25_000.0));

        // Kilobytes have no decimals and round up: 500 bytes is 0.49 K and shows as 1K, 1,536
        // bytes is 1.5 K and shows as 2K. Megabytes keep one decimal: 2,621,440 bytes is exactly
        // 2.5 M.
        assertEquals("1K", f.formatPackageSize(500));
        assertEquals("2K", f.formatPackageSize(1536));
        assertEquals("2.5M", f.formatPackageSize(2_621_440));

        assertEquals("一起散步", f.formatStringWithLength("一起散步", 8));
        // Text longer than the limit keeps its first 8 characters plus "..."; the 4-character text
        // stays whole.
        assertEquals("abcdefgh...", f.formatStringWithLength("abcdefghij", 8));

        assertEquals("0.50", Strings.INSTANCE.shortFormat(0.5));
        assertEquals("¥3.46", Strings.INSTANCE.yuanFormat(3.456));
        assertEquals("¥3.00", Strings.INSTANCE.yuanFormat(new BigDecimal("3.0")));
        assertEquals("¥30.00", Strings.INSTANCE.yuanFormat(30));

        assertEquals("http://host/a.png", ResourceUtils.INSTANCE.getActualUrl("http://host/a.png"));
        // A URL that has a scheme is returned unchanged; a relative path gets the resource base
        // prefixed.
        assertEquals("https://cdn.example/image/a.png", ResourceUtils.INSTANCE.getActualUrl("image/a.png"));
    }
}
