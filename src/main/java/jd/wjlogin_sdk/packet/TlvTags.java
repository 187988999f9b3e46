/*
 * Named tag values for TLV-encoded fields, each a public static short whose value matches the
 * number in its name. The class has no methods, so other code reads the tags by name. The
 * declaration order mixes small and large values and has no effect, and no two tags share a value.
 * The values run from 1 to 230, all within the range of a short.
 */
package jd.wjlogin_sdk.packet;

/**
 * TLV (Type-Length-Value) tag constants used in login packets.
 */
public class TlvTags {
    /**
     * Each tag is a short, so it can go straight to PacketBuffer.writeShort, which emits two
     * big-endian chars: TAG_230 becomes 0x00 then 0xE6.
     */
    public static final short TAG_1  = 1;
    public static final short TAG_151  = 151;
    public static final short TAG_2 = 2;
    public static final short TAG_53 = 53;
    public static final short TAG_3 = 3;
    public static final short TAG_153 = 153;
    public static final short TAG_4 = 4;
    public static final short TAG_154 = 154;
    public static final short TAG_5 = 5;
    public static final short TAG_155 = 155;
    public static final short TAG_6 = 6;
    public static final short TAG_156 = 156;
    public static final short TAG_7 = 7;
    public static final short TAG_91 = 91;
    public static final short TAG_8 = 8;
    public static final short TAG_131 = 131;
    public static final short TAG_9 = 9;
    public static final short TAG_185 = 185;
    public static final short TAG_10 = 10;
    public static final short TAG_188 = 188;
    public static final short TAG_11 = 11;
    public static final short TAG_60 = 60;
    public static final short TAG_12 = 12;
    public static final short TAG_226 = 226;
    public static final short TAG_13 = 13;
    public static final short TAG_228 = 228;
    public static final short TAG_14 = 14;
    public static final short TAG_230 = 230;
    public static final short TAG_15 = 15;
    /**
     * Unlike most tags this one is not final, so it is not a compile-time constant: it cannot
     * serve as a switch case label, and an assignment anywhere changes the value every later
     * reader sees.
     */
    public static short TAG_176 = 176;
    public static final short TAG_16 = 16;
    public static final short TAG_76 = 76;
    public static final short TAG_17 = 17;
    public static final short TAG_18 = 18;
    public static final short TAG_19 = 19;
    public static final short TAG_20 = 20;
    public static final short TAG_21 = 21;
    public static final short TAG_22 = 22;
    public static final short TAG_23 = 23;
    public static final short TAG_24 = 24;
    public static final short TAG_25 = 25;
    public static final short TAG_26 = 26;
    public static final short TAG_28 = 28;
    public static final short TAG_29 = 29;
    public static final short TAG_32 = 32;
    public static final short TAG_42 = 42;
    public static final short TAG_34 = 34;
    public static final short TAG_36 = 36;
    public static final short TAG_55 = 55;
    public static final short TAG_58 = 58;
    public static final short TAG_59 = 59;
    public static final short TAG_72 = 72;
    public static final short TAG_77 = 77;
    public static final short TAG_85 = 85;
    public static final short TAG_87 = 87;
    public static final short TAG_30 = 30;
    public static final short TAG_90 = 90;
    public static final short TAG_93 = 93;
    public static final short TAG_101 = 101;
    public static final short TAG_103 = 103;
    public static final short TAG_104 = 104;
    public static final short TAG_105 = 105;
    /**
     * TAG_111, TAG_115, TAG_116 and TAG_119 are likewise not final and have the same limits as
     * TAG_176.
     */
    public static short TAG_111 = 111;
    public static short TAG_115 = 115;
    public static short TAG_116 = 116;
    public static final short TAG_49 = 49;
    public static final short TAG_66 = 66;
    public static short TAG_119 = 119;
}
