/*
 * Tests of LocationLookup: the static helpers that put a number into mobile form and name its
 * carrier, and the instance lookup the call path and the tab use. Each test starts from
 * TestSupport.reset(), and lookup runs on the application's own data.
 */
package com.lanvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the local lookup rests on: mobile form, carrier by prefix, the call path's city alone. */
@RunWith(RobolectricTestRunner.class)
public class LocationLookupTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void mobileFormTakesOffCountryCodeAndRejectsOtherNumbers() {
        // "+86" and a bare "86" are both stripped to the 11-digit number.
        assertEquals("13800138000", LocationLookup.mobileNumber("+8613800138000"));
        assertEquals("13800138000", LocationLookup.mobileNumber("8613800138000"));
        // Seven digits are accepted as a mobile number and six are not; landline and other forms
        // give null.
        assertEquals("1380013", LocationLookup.mobileNumber("1380013"));
        assertNull(LocationLookup.mobileNumber("138001"));
        assertNull(LocationLookup.mobileNumber("12345678"));
        assertNull(LocationLookup.mobileNumber("01012345678"));
    }

    @Test
    public void carrierFollowsThePrefix() {
        assertEquals("移动", LocationLookup.carrierOf("13912345678"));
        // The carrier is read after the country code is stripped.
        assertEquals("联通", LocationLookup.carrierOf("8618612345678"));
        assertEquals("电信", LocationLookup.carrierOf("+8618912345678"));
        // 170 goes by its fourth digit; 192 is 中国广电's.
        assertEquals("电信", LocationLookup.carrierOf("17001234567"));
        assertEquals("联通", LocationLookup.carrierOf("17041234567"));
        assertEquals("广电", LocationLookup.carrierOf("19212345678"));
        // A number that is not mobile gives an empty string, not null.
        assertEquals("", LocationLookup.carrierOf("01012345678"));
        assertEquals("", LocationLookup.carrierOf("10086"));
    }

    @Test
    public void callPathGetsTheCityAloneAndTheTabTheAreaCode() {
        LocationLookup lookup = LocationLookup.get(RuntimeEnvironment.getApplication());
        // The second argument true gives the city alone; false gives the area code and the city,
        // as in "0571 杭州".
        assertEquals("北京", lookup.lookup("01087654321", true, true));
        assertEquals("0571 杭州", lookup.lookup("057187654321", false, true));
        assertEquals("杭州", lookup.lookup("057187654321", true, true));
        // With the third argument false, the mobile result has no carrier text, whereas
        // CallOnlineTest's call with true ends with the carrier.
        assertEquals("北京.北京", lookup.lookup("13911001234", false, false));
        assertEquals("中国移动客服", lookup.lookup("10086", true, true));
        // A code that is not known gives an empty string.
        assertEquals("", lookup.lookup("0999", true, true));
    }
}
