/*
 * Checks that setTotalMoney gives two decimals: 3.5 becomes 3.50, 100 becomes 100.00 and 0.125
 * becomes 0.13. The default locale is US only while the assertions run and is restored in finally
 * for later tests.
 */
package com.ralvano.app.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class ToolUtilTest {

    @Test
    public void moneyToTwoDecimals() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            assertEquals("3.50", ToolUtil.setTotalMoney(3.5));
            // 0.125 is exact in binary, so half-up gives 0.13
            assertEquals("0.13", ToolUtil.setTotalMoney(0.125));
            assertEquals("100.00", ToolUtil.setTotalMoney(100));
        } finally {
            Locale.setDefault(before);
        }
    }
}
