package com.utils;

/**
 * Compile-time constants get copied into callers, so recompile users after edits.
 */
public class Constants
{
    // Ad Unit Ids
    public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    public static final String BANNER_AD_ID = "YOUR_BANNER_AD_UNIT_ID";    // Banner AdView ID
}
