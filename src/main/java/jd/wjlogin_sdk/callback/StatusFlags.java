/*
 * Two public int constants, 1 and 2, with no other members.
 */
package jd.wjlogin_sdk.callback;

public class StatusFlags {
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
}
