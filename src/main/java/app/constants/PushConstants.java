/*
 * Non-instantiable holder class; the private constructor prevents creating any instance.
 */
package app.constants;

public final class PushConstants {

    private PushConstants() {
    }
}
