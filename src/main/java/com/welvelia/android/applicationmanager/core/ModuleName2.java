/*
 * String-valued name ordered by its text; compareTo casts its argument, so another type throws
 * ClassCastException and a null value throws NullPointerException.
 */
package com.welvelia.android.applicationmanager.core;

public class ModuleName2 implements Comparable {

    private String value;

    public ModuleName2(String str) {

        super();
        this.value = str;
    }

    protected final String getValue() {

        return this.value;
    }

    @Override
    public int compareTo(Object o) {

        ModuleName2 m = (ModuleName2) o;

        return this.value.compareTo(m.value);
    }

    @Override
    public String toString() {

        return value;
    }
}
