/*
 * Non-instantiable holder of two fixed integer resource identifiers in a nested class.
 */
package app.res;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class ValueIds {

        private ValueIds() {
        }

        public static final int stringResA = 0x7f100001;
        public static final int stringResB = 0x7f100064;
    }
}
