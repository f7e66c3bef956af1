/*
 * Values set into a container or JCaData are checked to be copies, and reads that miss a key or
 * row or ask for another type are checked to return defaults instead of throwing. JCaContainer
 * converts between strings, ints and timestamps on read, while JCaData returns only the type it
 * holds. The timestamp checks that touch the platform clock compare against a GregorianCalendar
 * built the same way, so they hold in any default time zone.
 */
package com.ca.harvest.jhsdk.hutils;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

import com.ca.harvest.jhsdk.JCaConst;

/** The hutils value classes: container rows, typed data, blobs and timestamps. No broker needed. */
public class ValuesTest {

    /**
     * A UTC calendar, the reference for what convertGMTime should yield.
     */
    private static GregorianCalendar utc() {
        return new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    }

    @Test
    public void containerRowsReadBackAndFind() {
        JCaContainer c = new JCaContainer();
        assertTrue(c.isEmpty());
        // The seventh argument is milliseconds, so 5 prints as ".005"; month 12 is December, so
        // months here are 1-based.
        JCaTimeStamp t0 = new JCaTimeStamp(2004, 12, 31, 22, 59, 59, 5);
        c.setString("NAME", "hello.c", 0);
        c.setInt("FLAGS", 0x05, 0);
        c.setTimeStamp("CREATED", t0, 0);
        c.setString("NAME", "world.h", 1);
        c.setInt("FLAGS", 0x02, 1);
        c.setTimeStamp("CREATED", new JCaTimeStamp(2010, 1, 2, 3, 4, 5, 0), 1);
        // the container copied t0 at once: changing t0 afterwards leaves row 0 as it was
        t0.setYear(1999);

        assertFalse(c.isEmpty());
        assertEquals(3, c.getKeyCount());
        // getKeyList returns keys in the order they were first set, not sorted.
        assertEquals(Arrays.asList("NAME", "FLAGS", "CREATED"), Arrays.asList(c.getKeyList()));
        assertEquals(2, c.getKeyElementCount("NAME"));
        assertTrue(c.isKeyExist("FLAGS"));
        assertArrayEquals(new String[] {"hello.c", "world.h"}, c.getStringElements("NAME"));
        assertEquals("world.h", c.getString("NAME", 1));
        // getInt without an index reads row 0.
        assertEquals(5, c.getInt("FLAGS"));
        assertEquals(2, c.getInt("FLAGS", 1));
        assertEquals("2004-12-31 22:59:59.005", c.getTimeStamp("CREATED").toString());
        JCaTimeStamp t1 = c.getTimeStamp("CREATED", 1);
        assertEquals(2010, t1.getYear());
        assertEquals(5, t1.getSecond());

        assertArrayEquals(new int[] {0, 1}, c.find("NAME", "."));
        // A string search returns the rows whose value matches: "rld" occurs only in "world.h", so
        // only row 1.
        assertArrayEquals(new int[] {1}, c.find("NAME", "rld"));
        // An int search is a bit mask: row 0 holds 0x05 and row 1 0x02, so 0x01 hits row 0, 0x06
        // hits both, and 0x08 hits neither.
        assertArrayEquals(new int[] {0}, c.find("FLAGS", 0x01));
        assertArrayEquals(new int[] {0, 1}, c.find("FLAGS", 0x06));
        assertArrayEquals(new int[0], c.find("FLAGS", 0x08));

        // clear removes the keys as well as their values.
        c.clear();
        assertTrue(c.isEmpty());
        assertEquals(0, c.getKeyList().length);
        assertFalse(c.isKeyExist("NAME"));
    }

    @Test
    public void dataHoldsOneTypedValueAndBlobRoundTrips() {
        JCaData d = new JCaData();
        assertTrue(d.isNull());
        assertEquals(JCaConst.NO_TYPE, d.getType());

        byte[] bytes = {0, 1, 2, (byte) 0xff, 'x', 0};
        JCaBlob b = new JCaBlob(bytes.length, bytes);
        assertEquals(6, b.getSize());
        assertArrayEquals(bytes, b.getData());
        d.setBlob(b);
        assertFalse(d.isNull());
        assertEquals(JCaConst.BLOB_TYPE, d.getType());
        JCaBlob back = d.getBlob();
        // The blob read back is a different object from the one set, with the same size and bytes,
        // including the zero and 0xff bytes.
        assertNotSame(b, back);
        assertEquals(6, back.getSize());
        assertArrayEquals(bytes, back.getData());

        JCaTimeStamp ts = new JCaTimeStamp(2020, 2, 29, 12, 0, 1, 250);
        d.setTimeStamp(ts);
        ts.setDay(1);   // copied at once
        // Setting a timestamp replaced the blob, so getBlob now returns null: JCaData holds one
        // value at a time.
        assertEquals(JCaConst.TIMESTAMP_TYPE, d.getType());
        assertTrue(d.getTimeStamp().equals(new JCaTimeStamp(2020, 2, 29, 12, 0, 1, 250)));
        assertNull(d.getBlob());

        d.setInt(-7);
        assertEquals(JCaConst.INTEGER_TYPE, d.getType());
        assertEquals(-7, d.getInt());
        d.setString("text");
        assertEquals(JCaConst.STRING_TYPE, d.getType());
        assertEquals("text", d.getString());
        // setNull resets the type to NO_TYPE, and getString then answers the empty string.
        d.setNull();
        assertTrue(d.isNull());
        assertEquals(JCaConst.NO_TYPE, d.getType());
        assertEquals("", d.getString());
    }

    @Test
    public void timeStampFieldsDateEqualityAndText() {
        JCaTimeStamp a = new JCaTimeStamp(2004, 12, 31, 22, 59, 59, 7);
        GregorianCalendar gc = new GregorianCalendar();
        // toDate gives a Date that a default-zone calendar reads back as the same fields, with
        // December as Calendar's 0-based month 11.
        gc.setTime(a.toDate());
        assertEquals(2004, gc.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, gc.get(Calendar.MONTH));
        assertEquals(31, gc.get(Calendar.DAY_OF_MONTH));
        assertEquals(22, gc.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, gc.get(Calendar.MINUTE));
        assertEquals(59, gc.get(Calendar.SECOND));

        assertTrue(a.equals(new JCaTimeStamp(2004, 12, 31, 22, 59, 59, 7)));
        assertFalse(a.equals(new JCaTimeStamp(2004, 12, 31, 22, 59, 59, 8)));
        // The six-argument constructor sets milliseconds to 0, and NULL_JCATIMESTAMP equals all
        // fields zero.
        assertTrue(new JCaTimeStamp(2004, 12, 31, 22, 59, 59).equals(new JCaTimeStamp(2004, 12, 31, 22, 59, 59, 0)));
        assertTrue(JCaTimeStamp.NULL_JCATIMESTAMP().equals(new JCaTimeStamp(0, 0, 0, 0, 0, 0, 0)));
        assertEquals("2004-12-31 22:59:59.007", a.toString());

        // changeTime shifts by hours, across the year end and back, keeping the fraction
        assertSame(a, a.changeTime(2));
        assertEquals("2005-01-01 00:59:59.007", a.toString());
        assertEquals("2004-12-31 21:59:59.007", a.changeTime(-3).toString());

        // convertGMTime reads the fields as local time
        GregorianCalendar local = new GregorianCalendar(2004, 6, 15, 12, 30, 0);
        GregorianCalendar gmt = utc();
        gmt.setTime(local.getTime());
        JCaTimeStamp c = new JCaTimeStamp(2004, 7, 15, 12, 30, 0, 0).convertGMTime();
        assertEquals(gmt.get(Calendar.DAY_OF_MONTH), c.getDay());
        assertEquals(gmt.get(Calendar.HOUR_OF_DAY), c.getHour());
        assertEquals(gmt.get(Calendar.MINUTE), c.getMinute());

        // the no-argument constructor is empty, as NULL_JCATIMESTAMP builds it
        JCaTimeStamp empty = new JCaTimeStamp();
        assertTrue(empty.equals(JCaTimeStamp.NULL_JCATIMESTAMP()));
    }

    @Test
    public void missingValuesAndOtherTypesAnswerDefaults() {
        JCaContainer c = new JCaContainer();
        c.setString("S", "12");
        // Row 1 of S holds "12x", which does not parse as a number.
        c.setString("S", "12x", 1);
        c.setInt("I", 42);
        c.setTimeStamp("T", new JCaTimeStamp(2001, 2, 3, 4, 5, 6, 7));
        // missing key or index
        assertEquals(0, c.getInt("NOPE"));
        assertEquals("", c.getString("NOPE"));
        // An index past the last row gives "" for a string and a negative one gives 0 for an int.
        assertEquals("", c.getString("S", 5));
        assertEquals(0, c.getInt("I", -1));
        assertEquals(0, c.getKeyElementCount("NOPE"));
        // A missing key gives null from getStringElements but 0 from getKeyElementCount.
        assertNull(c.getStringElements("NOPE"));
        // A missing timestamp comes back as an invalid JCaTimeStamp rather than null, as does row
        // 1 of T, which was never set.
        assertFalse(c.getTimeStamp("NOPE").isValid());
        assertFalse(c.getTimeStamp("T", 1).isValid());
        assertEquals(0, c.find("NOPE", "x").length);
        assertEquals(0, c.find("NOPE", -1).length);
        // read in another type
        assertEquals(12, c.getInt("S"));
        assertEquals(0, c.getInt("S", 1));
        assertEquals("42", c.getString("I"));
        assertEquals("2001-02-03 04:05:06.007", c.getString("T"));
        assertEquals(0, c.getInt("T"));
        assertFalse(c.getTimeStamp("I").isValid());
        // A bit search on strings parses them first, so "12" matches 0x04 and "12x" does not; a
        // string search on ints matches their text "42".
        assertArrayEquals(new int[] {0}, c.find("S", 0x04)); // 12 & 4
        assertArrayEquals(new int[] {0}, c.find("I", "2"));

        JCaData d = new JCaData();
        // JCaData does not convert: the string "5" read as an int gives 0, and the int 5 read as a
        // string gives "".
        d.setString("5");
        assertEquals(0, d.getInt());
        assertNull(d.getTimeStamp());
        assertNull(d.getBlob());
        d.setInt(5);
        assertEquals("", d.getString());
    }
}
