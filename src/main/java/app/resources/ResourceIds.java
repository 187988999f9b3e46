/*
 * Holds Android resource ids as int constants, with one nested holder class for each resource
 * type, plus styleable arrays of attribute ids and index constants into those arrays. Nothing is
 * computed at runtime: every field is a literal. The scalar ints are compile-time constants, which
 * javac copies into the classes that read them, so a changed value only takes effect in callers
 * after they are recompiled. The holder classes are final and have private constructors, so they
 * serve only as namespaces. StyleableIds links back to AttrIds: its arrays list attribute ids,
 * many of which also appear as AttrIds fields, and its index constants give positions within those
 * arrays.
 */
package app.resources;

/**
 * Resource identifiers; each field is named after its hexadecimal id.
 */
public final class ResourceIds {
    /**
     * The constructor is private so ResourceIds, which only groups the nested holders, cannot be
     * instantiated; each nested holder repeats this pattern.
     */
    private ResourceIds() {
    }

    /**
     * Attribute ids use type 0x04 in the app package 0x7f. Android resource ids follow the
     * 0xPPTTEEEE layout of package, type and entry. For example, attr_7f040047 holds 2130968647,
     * which is 0x7f040047 in decimal, so a field's name and its value have to be changed together.
     */
    public final static class AttrIds {
        public final static int attr_7f040047 = 2130968647;
        public final static int attr_7f040049 = 2130968649;
        public final static int attr_7f040054 = 2130968660;
        public final static int attr_7f040057 = 2130968663;
        public final static int attr_7f0400db = 2130968795;
        public final static int attr_7f0401a5 = 2130968997;
        public final static int attr_7f0401a6 = 2130968998;
        /**
         * attr_7f0401be through attr_7f0401c4 are, in order, the seven entries of StyleableIds
         * attrs_7f0401be_7f0401bf. Their index there is their distance from attr_7f0401be, so
         * attr_7f0401c2 is index 4.
         */
        public final static int attr_7f0401bc = 2130969020;
        public final static int attr_7f0401be = 2130969022;
        public final static int attr_7f0401bf = 2130969023;
        public final static int attr_7f0401c0 = 2130969024;
        public final static int attr_7f0401c1 = 2130969025;
        public final static int attr_7f0401c2 = 2130969026;
        public final static int attr_7f0401c3 = 2130969027;
        public final static int attr_7f0401c4 = 2130969028;
        public final static int attr_7f0401c5 = 2130969029;
        public final static int attr_7f0401c6 = 2130969030;
        public final static int attr_7f0401c7 = 2130969031;
        public final static int attr_7f0402c9 = 2130969289;
        public final static int attr_7f0402f7 = 2130969335;

        public final static int attr_7f04030a = 2130969354;
        public final static int attr_7f04033e = 2130969406;
        public final static int attr_7f04038a = 2130969482;
        public final static int attr_7f04038b = 2130969483;
        public final static int attr_7f0403c5 = 2130969541;
        public final static int attr_7f0403d9 = 2130969561;
        public final static int attr_7f0403df = 2130969567;
        public final static int attr_7f0404a3 = 2130969763;

        private AttrIds() {
        }
    }


    /**
     * Bool ids use type 0x06; for example, bool_7f06001c is 2131099676, which is 0x7f06001c.
     */
    public final static class BoolIds {
        public final static int bool_7f06001c = 2131099676;
        public final static int bool_7f06001d = 2131099677;
        public final static int bool_7f0602fe = 2131100414;
        public final static int bool_7f0602ff = 2131100415;
        public final static int bool_7f060314 = 2131100436;
        public final static int bool_7f06031e = 2131100446;

        private BoolIds() {
        }
    }


    /**
     * Dimension ids use type 0x07, so dimen_7f0700ac is 2131165356. The names dimen_7f0701dc to
     * dimen_7f0701ea map to the unbroken values 2131165660 to 2131165674; the blank lines only
     * split that run visually.
     */
    public final static class DimenIds {
        public final static int dimen_7f0700ac = 2131165356;
        public final static int dimen_7f0700ad = 2131165357;
        public final static int dimen_7f0700ae = 2131165358;
        public final static int dimen_7f0700af = 2131165359;
        public final static int dimen_7f0700b0 = 2131165360;
        public final static int dimen_7f0700b1 = 2131165361;
        public final static int dimen_7f0700b2 = 2131165362;

        public final static int dimen_7f0701dc = 2131165660;
        public final static int dimen_7f0701dd = 2131165661;
        public final static int dimen_7f0701de = 2131165662;
        public final static int dimen_7f0701df = 2131165663;
        public final static int dimen_7f0701e0 = 2131165664;
        public final static int dimen_7f0701e1 = 2131165665;
        public final static int dimen_7f0701e2 = 2131165666;
        public final static int dimen_7f0701e3 = 2131165667;
        public final static int dimen_7f0701e4 = 2131165668;

        public final static int dimen_7f0701e5 = 2131165669;
        public final static int dimen_7f0701e6 = 2131165670;
        public final static int dimen_7f0701e7 = 2131165671;

        public final static int dimen_7f0701e8 = 2131165672;
        public final static int dimen_7f0701e9 = 2131165673;
        public final static int dimen_7f0701ea = 2131165674;

        private DimenIds() {
        }
    }


    /**
     * Drawable ids use type 0x08. drawable_7f080343 to drawable_7f08034e form one unbroken run of
     * twelve ids, from 2131231555 to 2131231566.
     */
    public final static class DrawableIds {
        public final static int drawable_7f080343 = 2131231555;
        public final static int drawable_7f080344 = 2131231556;
        public final static int drawable_7f080345 = 2131231557;
        public final static int drawable_7f080346 = 2131231558;
        public final static int drawable_7f080347 = 2131231559;
        public final static int drawable_7f080348 = 2131231560;
        public final static int drawable_7f080349 = 2131231561;
        public final static int drawable_7f08034a = 2131231562;
        public final static int drawable_7f08034b = 2131231563;

        public final static int drawable_7f08034c = 2131231564;
        public final static int drawable_7f08034d = 2131231565;

        public final static int drawable_7f08034e = 2131231566;

        private DrawableIds() {
        }
    }

    /**
     * View ids use type 0x09, so id_7f090025 is 2131296293. Unlike the dimen and drawable runs,
     * these values have gaps: id_7f090045 (2131296325) is followed by id_7f09004d (2131296333). A
     * value therefore cannot be found by counting from its neighbour, and must be read from the
     * name.
     */
    public final static class IdIds {
        public final static int id_7f090025 = 2131296293;
        public final static int id_7f090026 = 2131296294;
        public final static int id_7f090027 = 2131296295;
        public final static int id_7f090028 = 2131296296;
        public final static int id_7f090029 = 2131296297;
        public final static int id_7f09002a = 2131296298;
        public final static int id_7f09002b = 2131296299;
        public final static int id_7f09002c = 2131296300;
        public final static int id_7f09002d = 2131296301;
        public final static int id_7f09002e = 2131296302;

        public final static int id_7f09002f = 2131296303;
        public final static int id_7f090030 = 2131296304;
        public final static int id_7f090031 = 2131296305;
        public final static int id_7f090032 = 2131296306;
        public final static int id_7f090033 = 2131296307;
        public final static int id_7f090034 = 2131296308;
        public final static int id_7f090035 = 2131296309;
        public final static int id_7f090036 = 2131296310;
        public final static int id_7f090037 = 2131296311;
        public final static int id_7f090038 = 2131296312;

        public final static int id_7f090039 = 2131296313;
        public final static int id_7f09003a = 2131296314;
        public final static int id_7f09003b = 2131296315;
        public final static int id_7f09003c = 2131296316;
        public final static int id_7f09003d = 2131296317;
        public final static int id_7f09003e = 2131296318;
        public final static int id_7f09003f = 2131296319;
        public final static int id_7f090040 = 2131296320;
        public final static int id_7f090041 = 2131296321;
        public final static int id_7f090042 = 2131296322;

        public final static int id_7f090043 = 2131296323;
        public final static int id_7f090044 = 2131296324;
        public final static int id_7f090045 = 2131296325;
        public final static int id_7f09004d = 2131296333;
        public final static int id_7f09004f = 2131296335;
        public final static int id_7f090050 = 2131296336;
        public final static int id_7f090056 = 2131296342;
        public final static int id_7f090057 = 2131296343;
        public final static int id_7f090064 = 2131296356;

        public final static int id_7f09006b = 2131296363;
        public final static int id_7f09007c = 2131296380;
        public final static int id_7f0900bf = 2131296447;
        public final static int id_7f0900fc = 2131296508;
        public final static int id_7f09016c = 2131296620;
        public final static int id_7f090188 = 2131296648;
        public final static int id_7f090189 = 2131296649;
        public final static int id_7f09019e = 2131296670;
        public final static int id_7f0901a1 = 2131296673;
        public final static int id_7f090231 = 2131296817;

        public final static int id_7f090232 = 2131296818;
        public final static int id_7f09025e = 2131296862;
        public final static int id_7f09025f = 2131296863;

        public final static int id_7f0902df = 2131296991;
        public final static int id_7f0902ea = 2131297002;
        public final static int id_7f0902eb = 2131297003;
        public final static int id_7f0902ec = 2131297004;
        public final static int id_7f09034f = 2131297103;
        public final static int id_7f090350 = 2131297104;
        public final static int id_7f090362 = 2131297122;

        public final static int id_7f0903d8 = 2131297240;
        public final static int id_7f0903d9 = 2131297241;
        public final static int id_7f0903da = 2131297242;
        public final static int id_7f0903db = 2131297243;
        public final static int id_7f0903dc = 2131297244;
        public final static int id_7f0903dd = 2131297245;
        public final static int id_7f0903de = 2131297246;
        public final static int id_7f0903df = 2131297247;
        public final static int id_7f0903e0 = 2131297248;
        public final static int id_7f0903e1 = 2131297249;

        public final static int id_7f0903e2 = 2131297250;
        public final static int id_7f0903e3 = 2131297251;
        public final static int id_7f0903e4 = 2131297252;
        public final static int id_7f0903f2 = 2131297266;
        public final static int id_7f0903f3 = 2131297267;
        public final static int id_7f090404 = 2131297284;
        public final static int id_7f090409 = 2131297289;

        private IdIds() {
        }
    }


    /**
     * This holder has a single integer id of type 0x0a: 0x7f0a0014, which is 2131361812.
     */
    public final static class IntegerIds {
        public final static int integer_7f0a0014 = 2131361812;

        private IntegerIds() {
        }
    }


    /**
     * Layout ids use type 0x0c. layout_7f0c002d (2131492909) stands apart, while layout_7f0c00dd
     * to layout_7f0c00e2 are six consecutive values starting at 2131493085.
     */
    public final static class LayoutIds {
        public final static int layout_7f0c002d = 2131492909;
        public final static int layout_7f0c00dd = 2131493085;
        public final static int layout_7f0c00de = 2131493086;
        public final static int layout_7f0c00df = 2131493087;
        public final static int layout_7f0c00e0 = 2131493088;
        public final static int layout_7f0c00e1 = 2131493089;
        public final static int layout_7f0c00e2 = 2131493090;

        private LayoutIds() {
        }
    }


    /**
     * This holder has a single menu id of type 0x10: 0x7f1001af, which is 2131755439.
     */
    public final static class MenuIds {
        public final static int menu_7f1001af = 2131755439;

        private MenuIds() {
        }
    }

    /**
     * String ids use type 0x11. string_7f110180 to string_7f110184 run from 2131820928 to
     * 2131820932, and the last two fields run from 2131821165 to 2131821166.
     */
    public final static class StringIds {
        public final static int string_7f110180 = 2131820928;
        public final static int string_7f110181 = 2131820929;
        public final static int string_7f110182 = 2131820930;
        public final static int string_7f110183 = 2131820931;
        public final static int string_7f110184 = 2131820932;
        public final static int string_7f11026d = 2131821165;
        public final static int string_7f11026e = 2131821166;

        private StringIds() {
        }
    }

    /**
     * Attribute arrays are named after their first two attribute ids; each index
     * constant is named after its array and the attribute it points at.
     */
    public final static class StyleableIds {
        /**
         * Every array here lists attribute ids in ascending numeric order. Each int constant after
         * an array is the zero-based position of one attribute in that array.
         * Context.obtainStyledAttributes takes such an array, and the TypedArray it returns is
         * read by these positions. Adding or removing an id in an array therefore means
         * renumbering every later index constant for that array.
         */
        public final static int[] attrs_7f040047_7f040049 = {2130968647, 2130968649};
        public final static int attrs_7f040047_7f040049_7f040047 = 0;
        public final static int attrs_7f040047_7f040049_7f040049 = 1;
        /**
         * The second entry, 2130969658, is 0x7f04043a, which is the attribute named by the
         * _7f04043a suffix. The same id is also the last entry, at index 11, of both twelve-entry
         * arrays further down.
         */
        public final static int[] attrs_7f040057_7f04043a = {2130968663, 2130969658};
        public final static int attrs_7f040057_7f04043a_7f040057 = 0;
        public final static int attrs_7f040057_7f04043a_7f04043a = 1;
        public final static int[] attrs_7f04033e_7f0403c5 = {2130969406, 2130969541};
        public final static int attrs_7f04033e_7f0403c5_7f04033e = 0;
        public final static int attrs_7f04033e_7f0403c5_7f0403c5 = 1;
        /**
         * Ids in package 0x01 are platform attributes from the android package. They are
         * numerically smaller than the app's 0x7f ids, so they sort first. Here 16843173 is
         * 0x010101a5 at index 0, and 2130968660, the value of attr_7f040054, sits at index 3.
         */
        public final static int[] attrs_010101a5_0101031f = {16843173, 16843551, 16844359, 2130968660, 2130969121};
        public final static int attrs_010101a5_0101031f_010101a5 = 0;
        public final static int attrs_010101a5_0101031f_0101031f = 1;
        public final static int attrs_010101a5_0101031f_01010647 = 2;
        public final static int attrs_010101a5_0101031f_7f040054 = 3;
        public final static int attrs_010101a5_0101031f_7f040221 = 4;
        public final static int[] attrs_7f0401be_7f0401bf = {2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028};
        public final static int attrs_7f0401be_7f0401bf_7f0401be = 0;
        public final static int attrs_7f0401be_7f0401bf_7f0401bf = 1;
        public final static int attrs_7f0401be_7f0401bf_7f0401c0 = 2;
        public final static int attrs_7f0401be_7f0401bf_7f0401c1 = 3;
        public final static int attrs_7f0401be_7f0401bf_7f0401c2 = 4;
        public final static int attrs_7f0401be_7f0401bf_7f0401c3 = 5;
        public final static int attrs_7f0401be_7f0401bf_7f0401c4 = 6;
        /**
         * This array mixes five platform attributes with five app attributes. The app ids at
         * indices 5 to 9 are the values of AttrIds attr_7f0401bc, attr_7f0401c5, attr_7f0401c6,
         * attr_7f0401c7 and attr_7f0404a3.
         */
        public final static int[] attrs_01010532_01010533 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969020, 2130969029, 2130969030, 2130969031, 2130969763};
        public final static int attrs_01010532_01010533_01010532 = 0;
        public final static int attrs_01010532_01010533_01010533 = 1;
        public final static int attrs_01010532_01010533_0101053f = 2;
        public final static int attrs_01010532_01010533_0101056f = 3;
        public final static int attrs_01010532_01010533_01010570 = 4;
        public final static int attrs_01010532_01010533_7f0401bc = 5;
        public final static int attrs_01010532_01010533_7f0401c5 = 6;
        public final static int attrs_01010532_01010533_7f0401c6 = 7;
        public final static int attrs_01010532_01010533_7f0401c7 = 8;
        public final static int attrs_01010532_01010533_7f0404a3 = 9;
        /**
         * This array holds only platform attributes, twelve of them, and their ids are not
         * contiguous. Index 5 is 0x010101a4 (16843172), but index 6 is 0x01010201 (16843265). An
         * index constant therefore cannot be worked out from an id's distance to the first entry.
         */
        public final static int[] attrs_0101019d_0101019e = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public final static int attrs_0101019d_0101019e_0101019d = 0;
        public final static int attrs_0101019d_0101019e_0101019e = 1;
        public final static int attrs_0101019d_0101019e_010101a1 = 2;
        public final static int attrs_0101019d_0101019e_010101a2 = 3;
        public final static int attrs_0101019d_0101019e_010101a3 = 4;
        public final static int attrs_0101019d_0101019e_010101a4 = 5;
        public final static int attrs_0101019d_0101019e_01010201 = 6;
        public final static int attrs_0101019d_0101019e_0101020b = 7;
        public final static int attrs_0101019d_0101019e_01010510 = 8;
        public final static int attrs_0101019d_0101019e_01010511 = 9;
        public final static int attrs_0101019d_0101019e_01010512 = 10;
        public final static int attrs_0101019d_0101019e_01010513 = 11;
        /**
         * This two-entry array starts with the same platform id, 16843173, as
         * attrs_010101a5_0101031f. It is still a separate array with its own indices, so index 1
         * here means 0x01010514 rather than 0x0101031f.
         */
        public final static int[] attrs_010101a5_01010514 = {16843173, 16844052};
        public final static int attrs_010101a5_01010514_010101a5 = 0;
        public final static int attrs_010101a5_01010514_01010514 = 1;
        /**
         * The three entries are the values of AttrIds attr_7f04030a, attr_7f04038a and
         * attr_7f04038b, at indices 0 to 2. The first two ids are not adjacent, since 0x7f04030a
         * jumps to 0x7f04038a.
         */
        public final static int[] attrs_7f04030a_7f04038a = {2130969354, 2130969482, 2130969483};
        public final static int attrs_7f04030a_7f04038a_7f04030a = 0;
        public final static int attrs_7f04030a_7f04038a_7f04038a = 1;
        public final static int attrs_7f04030a_7f04038a_7f04038b = 2;
        /**
         * This array shares its first entry (2130968665, which is 0x7f040059), the run 2130969561
         * to 2130969567 and its last entry with the next array, but the positions differ.
         * attr_7f0403d9 is index 4 here and index 3 in attrs_7f040059_7f0401a4, so an index
         * constant from one of these arrays must not be used with the other.
         */
        public final static int[] attrs_7f040059_7f0400db = {2130968665, 2130968795, 2130968997, 2130968998, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969658};
        public final static int attrs_7f040059_7f0400db_7f040059 = 0;
        public final static int attrs_7f040059_7f0400db_7f0400db = 1;
        public final static int attrs_7f040059_7f0400db_7f0401a5 = 2;
        public final static int attrs_7f040059_7f0400db_7f0401a6 = 3;
        public final static int attrs_7f040059_7f0400db_7f0403d9 = 4;
        public final static int attrs_7f040059_7f0400db_7f0403da = 5;
        public final static int attrs_7f040059_7f0400db_7f0403db = 6;
        public final static int attrs_7f040059_7f0400db_7f0403dc = 7;
        public final static int attrs_7f040059_7f0400db_7f0403dd = 8;
        public final static int attrs_7f040059_7f0400db_7f0403de = 9;
        public final static int attrs_7f040059_7f0400db_7f0403df = 10;
        public final static int attrs_7f040059_7f0400db_7f04043a = 11;
        /**
         * Here 2130969335 (attr_7f0402f7) sits at index 2. 2130969587, which is 0x7f0403f3, sits
         * at index 10, between the 0x7f0403d9 to 0x7f0403df run and the final 0x7f04043a. That
         * ordering keeps the array ascending.
         */
        public final static int[] attrs_7f040059_7f0401a4 = {2130968665, 2130968996, 2130969335, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969587, 2130969658};
        public final static int attrs_7f040059_7f0401a4_7f040059 = 0;
        public final static int attrs_7f040059_7f0401a4_7f0401a4 = 1;
        public final static int attrs_7f040059_7f0401a4_7f0402f7 = 2;
        public final static int attrs_7f040059_7f0401a4_7f0403d9 = 3;
        public final static int attrs_7f040059_7f0401a4_7f0403da = 4;
        public final static int attrs_7f040059_7f0401a4_7f0403db = 5;
        public final static int attrs_7f040059_7f0401a4_7f0403dc = 6;
        public final static int attrs_7f040059_7f0401a4_7f0403dd = 7;
        public final static int attrs_7f040059_7f0401a4_7f0403de = 8;
        public final static int attrs_7f040059_7f0401a4_7f0403df = 9;
        public final static int attrs_7f040059_7f0401a4_7f0403f3 = 10;
        public final static int attrs_7f040059_7f0401a4_7f04043a = 11;

        private StyleableIds() {
        }
    }


}
