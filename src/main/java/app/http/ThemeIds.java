/*
 * Groups four fixed integer identifiers under a nested class. Neither class can be instantiated.
 */
package app.http;

public final class ThemeIds {
    private ThemeIds() {
    }

    public static final class Ids {
        private Ids() {
        }

        public static final int stringRes = 0x7f100001;
        public static final int colorRes = 0x7f100021;
        public static final int dimenRes = 0x7f100064;
        public static final int styleRes = 0x7f100150;
    }
}
