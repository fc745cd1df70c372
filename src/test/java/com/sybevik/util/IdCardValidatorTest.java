package com.sybevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class IdCardValidatorTest {

    @Test
    public void acceptsNumberWithRightCheckCharacter() throws Exception {
        assertEquals("", IdCardValidator.validate("11010519491231002X"));
        assertEquals("", IdCardValidator.validate("11010519491231002x"));
        assertEquals("", IdCardValidator.validate("440524188001010014"));
    }

    @Test
    public void rejectsWrongCheckCharacterLengthAndLetters() throws Exception {
        assertNotEquals("", IdCardValidator.validate("110105194912310021"));
        assertNotEquals("", IdCardValidator.validate("440524188001010015"));
        assertNotEquals("", IdCardValidator.validate("11010519491231002"));
        assertNotEquals("", IdCardValidator.validate("1101051949123100X2"));
    }

    @Test
    public void rejectsBirthDatesThatDoNotExistOrLieAhead() throws Exception {
        // Check characters are right for each body, so only the date can fail.
        assertNotEquals("", IdCardValidator.validate(withCheck("11010519490230002")));
        assertNotEquals("", IdCardValidator.validate(withCheck("11010519491301002")));
        assertNotEquals("", IdCardValidator.validate(withCheck("11010529991231002")));
        assertEquals("", IdCardValidator.validate(withCheck("11010520000229002")));
        assertNotEquals("", IdCardValidator.validate(withCheck("11010519000229002")));
    }

    private static String withCheck(String body) {
        int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * w[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }
}
