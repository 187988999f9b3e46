/*
 * Maps each aspect ratio mode to its recording size, bitrate, preview size, height-to-width ratio
 * and a "w:h" label, and parses that label back. Each mapping is a static switch with 1:1 as the
 * default case, so a string that matches no label yields MODE_POR_1_1.
 */
package camera.ratio;

import com.jd.lib.lorretia.pub.Size;

public enum AspectRatioMode {
    MODE_PRO_3_4,
    MODE_POR_9_16,
    MODE_POR_1_1,
    MODE_POR_16_9;

    /**
     * Sizes are width by height, so 9:16 is the portrait 1080x1920.
     */
    public static Size getRecordSize(AspectRatioMode mode) {
        switch (mode) {
            case MODE_POR_9_16:
                return new Size(1080, 1920);
            case MODE_POR_16_9:
                return new Size(1920, 1080);
            case MODE_PRO_3_4:
                return new Size(1080, 1440);
            case MODE_POR_1_1:
            default:
                return new Size(1080, 1080);
        }
    }

    /**
     * Differs from getBitrateStandard only for MODE_POR_16_9: 2000000 here against 4000000 there.
     */
    public static int getBitrate(AspectRatioMode mode) {
        switch (mode) {
            case MODE_PRO_3_4:
                return 3500000;
            case MODE_POR_9_16:
                return 4000000;
            case MODE_POR_1_1:
                return 3000000;
            case MODE_POR_16_9:
                return 2000000;
            default:
                return 4000000;
        }
    }

    public static int getBitrateStandard(AspectRatioMode mode) {
        switch (mode) {
            case MODE_PRO_3_4:
                return 3500000;
            case MODE_POR_9_16:
                return 4000000;
            case MODE_POR_1_1:
                return 3000000;
            case MODE_POR_16_9:
                return 4000000;
            default:
                return 4000000;
        }
    }

    /**
     * A null string throws NullPointerException, since a String switch calls hashCode; any unknown
     * string returns MODE_POR_1_1.
     */
    public static AspectRatioMode fromRatioString(String ratioString) {
        switch (ratioString) {
            case "3:4":
                return MODE_PRO_3_4;
            case "1:1":
            default:
                return MODE_POR_1_1;
            case "9:16":
                return MODE_POR_9_16;
            case "16:9":
                return MODE_POR_16_9;
        }
    }


    /**
     * Every preview size is 720 wide and smaller than its record size, for example 720x1280
     * against 1080x1920 for 9:16.
     */
    public static Size getPreviewSize(AspectRatioMode mode) {
        switch (mode) {
            case MODE_POR_9_16:
                return new Size(720, 1280);
            case MODE_POR_16_9:
                return new Size(720, 400);
            case MODE_PRO_3_4:
                return new Size(720, 960);
            case MODE_POR_1_1:
            default:
                return new Size(720, 720);
        }
    }

    /**
     * Equals record height over width: 1920/1080 = 1.7778 for 9:16, 1080/1920 = 0.5625 for 16:9,
     * 1440/1080 = 1.3333 for 3:4.
     */
    public static float getRatio(AspectRatioMode mode) {
        switch (mode) {
            case MODE_POR_9_16:
                return 1.7777778f;
            case MODE_POR_16_9:
                return 0.5625f;
            case MODE_PRO_3_4:
                return 1.3333334f;
            case MODE_POR_1_1:
            default:
                return 1f;
        }
    }

    /**
     * Inverse of fromRatioString for all four modes.
     */
    public static String getRatioString(AspectRatioMode mode) {
        switch (mode) {
            case MODE_PRO_3_4:
                return "3:4";
            case MODE_POR_1_1:
            default:
                return "1:1";
            case MODE_POR_9_16:
                return "9:16";
            case MODE_POR_16_9:
                return "16:9";
        }
    }
}
