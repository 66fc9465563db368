/*
 * String constants for the ayah-ending setting: one preference key and the three values it may
 * hold.
 */
package com.sylalor.necessary.utils;

public class Keys {

    // Ayah Endings
    public static final String KEY_ARABIC_ENDS = "key_arabic_ends";
    public static final String ARABIC_AYAH = "arabic_ayah";
    public static final String BANGLA_AYAH = "bangla_ayah";
    public static final String NO_AYAH = "no_ayah";

}
