/*
 * Holds one int value, fixed at construction.
 */
package jd.wjlogin_sdk.model;

public class SuccessResult {
    private final int intVal;

    public SuccessResult(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }
}
