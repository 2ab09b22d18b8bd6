/*
 * Checks that resource numbers fixed in the values files and in a hand-written R holder source
 * match the fields of the generated R classes at run time. checkPins scans a values XML file for
 * public entries and compares each listed hex id with the matching R$type field, found by
 * reflection. holderNumber reads one int constant out of a Java source file by regex. Both helpers
 * read files by paths relative to the working directory.
 */
package com.obrovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The generated R keeps the numbers that the R holder files list and that the code writes as literals. */
public class PinnedIdsTest {
    /**
     * Matches an int constant with a decimal or 0x hex value; group 1 is the name, group 2 the
     * value text.
     */
    private static final Pattern CONST = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    /**
     * Matches only entries with attributes in exactly this order and lowercase hex, so entries
     * written otherwise are skipped rather than failed.
     */
    private static final Pattern PIN = Pattern.compile("<public type=\"(\\w+)\" name=\"([^\"]+)\" id=\"0x([0-9a-f]+)\"/>");

    private static int holderNumber(String file, String name) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("src/main/java/com/obrovel/app/" + file)), StandardCharsets.UTF_8);
        Matcher m = CONST.matcher(text);
        while (m.find()) {
            if (m.group(1).equals(name)) {
                // Long.decode takes both forms, and the cast lets hex values above 0x7fffffff wrap
                // to the negative int that R holds, which Integer.decode would reject.
                return (int) Long.decode(m.group(2)).longValue();
            }
        }
        throw new AssertionError(name + " not in " + file);
    }

    private static int checkPins(String file) throws Exception {
        String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/" + file)), StandardCharsets.UTF_8);
        Matcher m = PIN.matcher(pins);
        int checked = 0;
        while (m.find()) {
            // Dots in resource names become underscores in R field names, so a.b is looked up as
            // a_b; a missing class or field throws and fails the test.
            Field field = Class.forName("com.obrovel.app.R$" + m.group(1)).getField(m.group(2).replace('.', '_'));
            // parseUnsignedInt keeps ids at or above 0x80000000 comparable with the signed field;
            // the resource name is the failure message.
            assertEquals(m.group(2), Integer.parseUnsignedInt(m.group(3), 16), field.getInt(null));
            checked++;
        }
        return checked;
    }

    @Test
    public void holderNumbersAndLiteralPinsComeOutInR() throws Exception {
        // A count above zero catches a file whose entries the pattern no longer matches, which
        // would otherwise pass with nothing checked.
        assertTrue(checkPins("public.xml") > 0);
        assertTrue(checkPins("public_literals.xml") > 0);
        assertEquals(holderNumber("R$id.java", "agree"), R.id.agree);
        // the module R classes carry the same numbers
        assertEquals(R.id.agree, com.selveno.bdbase.R.id.agree);
    }
}
