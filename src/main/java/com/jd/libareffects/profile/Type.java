/*
 * Declares the class Type, which has no members.
 */
package com.jd.libareffects.profile;

public class Type {
}
