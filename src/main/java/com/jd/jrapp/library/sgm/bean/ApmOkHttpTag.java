/*
 * Plain mutable holder; uniqueIdList stays null until it is set.
 */
package com.jd.jrapp.library.sgm.bean;

import java.util.List;

/**
 * Tag of an upload request: the files (or crash ids) it carries and its monitor type.
 */
public class ApmOkHttpTag {
    public List<String> uniqueIdList;
    public int type;
}
