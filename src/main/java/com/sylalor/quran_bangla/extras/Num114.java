/*
 * Holds one sura number as text; SuraAdapter114 turns it into Bangla digits when it binds a row.
 */
package com.sylalor.quran_bangla.extras;

/**
 * One sura number on the number strip under the verse pager.
 */
public class Num114 {

    private final String number;

    public Num114(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
