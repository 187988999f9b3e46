package com.jd.lib.lorretia.pub.data;

/**
 * A group (tag) of materials.
 */
public class ReGroup {
    public String id;
    public String name;
    public String type;

    public ReGroup() {
    }

    public ReGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The group's id as the template pages key it. */
    public String getGid() {
        return id;
    }

    public String getTitle() {
        return name;
    }
}
