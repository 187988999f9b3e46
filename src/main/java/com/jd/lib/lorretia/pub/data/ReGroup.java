/*
 * A plain group record; getGid and getTitle return id and name under the names other code reads
 * them by.
 */
package com.jd.lib.lorretia.pub.data;

/**
 * A group (tag) of materials.
 */
public class ReGroup {
    public String id;
    public String name;
    public String type;
    /** Whether the group's props fit every aspect ratio. */
    public boolean supportAllRate = true;

    /**
     * Leaves supportAllRate at its default of true and the other fields null.
     */
    public ReGroup() {
    }

    public ReGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public boolean isSupportAllRate() {
        return supportAllRate;
    }

    /** The group's id as the template pages key it. */
    public String getGid() {
        return id;
    }

    public String getTitle() {
        return name;
    }
}
