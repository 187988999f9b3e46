/*
 * Declares FilterType, whose value() is each constant's position in declaration order.
 */
package com.jd.libareffects;

public class Constants {
    public enum FilterType {
        ;

        public int value() {
            return ordinal();
        }
    }
}
