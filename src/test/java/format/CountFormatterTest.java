/*
 * Checks unit switching: plain below 10000, then 万 and 亿 units with one truncated decimal.
 */
package format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountFormatterTest {

    @Test
    public void countsSwitchTo10kAnd100mUnitsWithOneCutDecimal() {
        assertEquals("9999", CountFormatter.format(9999));
        assertEquals("1万", CountFormatter.format(10000));
        // 12999 gives 1.2999万, which shows as 1.2: cut, not rounded.
        assertEquals("1.2万", CountFormatter.format(12999));
        assertEquals("9999.9万", CountFormatter.format(99999999));
        assertEquals("1亿", CountFormatter.format(100000000));
        assertEquals("2.5亿", CountFormatter.format(250000000));
    }
}
