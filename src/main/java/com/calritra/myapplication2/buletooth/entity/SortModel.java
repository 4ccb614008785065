/*
 * Immutable name/value pair, Serializable so a list of them can be passed in an intent extra to
 * SortListActivity.
 */
package com.calritra.myapplication2.buletooth.entity;

import java.io.Serializable;

/**
 * One item of the sort list: the name that it shows and the value that picking it selects.
 */
public class SortModel implements Serializable {
    private final String name;
    private final String value;

    public SortModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /** The list shows the name. */
    @Override
    public String toString() {
        return name;
    }
}
