/*
 * Holds 47 public static int arrays of fixed numeric values and nothing else; the class has no
 * methods. Values in every array run in strictly ascending order, and many values recur across
 * arrays.
 */
package com.lanmetec.common.utils.ciper;

/**
 * final fixes the array references but not their elements. Every reader shares the same arrays, so
 * writing an element changes it for all of them.
 */
public final class R$styleable {

    /**
     * Because each array is ascending, inserting a value shifts the index of every later element.
     * For example, 2130969389 is last here, at index 28 of 29.
     */
    public static final int[] attrIds01 = new int[]{
        2130968681, 2130968688, 2130968689, 2130968826, 2130968827, 2130968828, 2130968829,
        2130968830, 2130968831, 2130968858, 2130968868, 2130968869, 2130968900, 2130968967, 2130968973, 2130968981,
        2130968982, 2130968985, 2130968998, 2130969012, 2130969127, 2130969160, 2130969195, 2130969203, 2130969204,
        2130969292, 2130969295, 2130969379, 2130969389
    };
    /**
     * A single-element array whose value is also the first element of attrIds30.
     */
    public static final int[] attrIds02 = new int[]{16842931};
    public static final int[] attrIds03 = new int[]{16843071};

    /**
     * Empty, like attrIds11: loops over it do nothing, and reading index 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIds04 = new int[0];

    /**
     * Shares 2130968681, 2130968688, 2130968967, 2130969295 and 2130969389 with attrIds01, but
     * 2130968793 is not in attrIds01.
     */
    public static final int[] attrIds05 = new int[]{
        2130968681, 2130968688, 2130968793, 2130968967, 2130969295, 2130969389
    };
    public static final int[] attrIds06 = new int[]{
        2130968922, 2130969000
    };
    public static final int[] attrIds07 = new int[]{
        16842994, 2130968737, 2130968738, 2130969116, 2130969117, 2130969157, 2130969247,
        2130969259
    };
    /**
     * Holds the same six values in the same order as attrIds40, yet is a separate array, so a
     * write to one is not seen in the other.
     */
    public static final int[] attrIds08 = new int[]{
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * 16843161 recurs as the second element here, the first of attrIds10 and the only one of
     * attrIds41.
     */
    public static final int[] attrIds09 = new int[]{
        16842960, 16843161
    };
    public static final int[] attrIds10 = new int[]{
        16843161, 16843849, 16843850, 16843851
    };
    public static final int[] attrIds11 = new int[0];
    public static final int[] attrIds12 = new int[]{
        16843033, 2130969271, 2130969377, 2130969378
    };
    public static final int[] attrIds13 = new int[]{
        16843074, 2130969373, 2130969374, 2130969375
    };
    /**
     * Starts with 16842804, the same first value as attrIds15.
     */
    public static final int[] attrIds14 = new int[]{
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * Shares 2130968948, 2130968957, 2130969331 and 2130969359 with attrIds43, where they are the
     * last four elements.
     */
    public static final int[] attrIds15 = new int[]{
        16842804, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968884,
        2130968885, 2130968886, 2130968887, 2130968889, 2130968890, 2130968891, 2130968892, 2130968903, 2130968945,
        2130968948, 2130968957, 2130969044, 2130969109, 2130969331, 2130969359
    };
    /**
     * The longest array. Its final element, 2130969425, is the largest value in the class and
     * still below Integer.MAX_VALUE (2147483647), so every literal here fits an int.
     */
    public static final int[] attrIds16 = new int[]{
        16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
        2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
        2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
        2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611,
        2130968615, 2130968660, 2130968661, 2130968662, 2130968663, 2130968672, 2130968713, 2130968730, 2130968731,
        2130968732, 2130968733, 2130968734, 2130968740, 2130968741, 2130968757, 2130968764, 2130968799, 2130968800,
        2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968812, 2130968813, 2130968820, 2130968838,
        2130968865, 2130968866, 2130968867, 2130968871, 2130968873, 2130968895, 2130968896, 2130968897, 2130968898,
        2130968899, 2130968981, 2130968996, 2130969112, 2130969113, 2130969114, 2130969115, 2130969118, 2130969119,
        2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969174, 2130969175,
        2130969176, 2130969194, 2130969196, 2130969209, 2130969211, 2130969212, 2130969213, 2130969231, 2130969232,
        2130969233, 2130969234, 2130969268, 2130969269, 2130969303, 2130969342, 2130969344, 2130969345, 2130969346,
        2130969348, 2130969349, 2130969350, 2130969351, 2130969354, 2130969355, 2130969391, 2130969393, 2130969394,
        2130969395, 2130969414, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422,
        2130969423, 2130969424, 2130969425
    };
    /**
     * One of several single-element arrays, alongside attrIds02, attrIds03, attrIds36 and
     * attrIds41.
     */
    public static final int[] attrIds17 = new int[]{2130968664};
    public static final int[] attrIds18 = new int[]{
        2130969208, 2130969242
    };
    public static final int[] attrIds19 = new int[]{
        16843016, 2130968754, 2130968755, 2130968756
    };
    /**
     * Its first value, 16843173, is also the first of attrIds28.
     */
    public static final int[] attrIds20 = new int[]{
        16843173, 16843551, 16844359, 2130968665, 2130969040
    };
    public static final int[] attrIds21 = new int[]{
        16843015, 2130968735, 2130968742, 2130968743
    };
    public static final int[] attrIds22 = new int[]{
        2130968670, 2130968671, 2130968695, 2130968798, 2130968888, 2130968960, 2130969267,
        2130969363
    };
    /**
     * Seven consecutive integers, 2130968949 through 2130968955.
     */
    public static final int[] attrIds23 = new int[]{
        2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955
    };
    public static final int[] attrIds24 = new int[]{
        16844082, 16844083, 16844095, 16844143, 16844144, 2130968947, 2130968956, 2130968957,
        2130968958, 2130969407
    };
    /**
     * attrIds26 is this array with 16842960 removed.
     */
    public static final int[] attrIds25 = new int[]{
        16842755, 16842960, 16842961
    };
    public static final int[] attrIds26 = new int[]{
        16842755, 16842961
    };
    public static final int[] attrIds27 = new int[]{
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
        16844048, 16844049, 16844050, 16844051
    };
    public static final int[] attrIds28 = new int[]{
        16843173, 16844052
    };
    /**
     * Begins with 16842927, as attrIds44 does.
     */
    public static final int[] attrIds29 = new int[]{
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968869, 2130968872, 2130969154,
        2130969244
    };
    public static final int[] attrIds30 = new int[]{
        16842931, 16842996, 16842997, 16843137
    };
    public static final int[] attrIds31 = new int[]{
        16843436, 16843437
    };
    /**
     * Shares its first five values with attrIds33, but its last value, 16843232, does not appear
     * there.
     */
    public static final int[] attrIds32 = new int[]{
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int[] attrIds33 = new int[]{
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
        16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968666,
        2130968825, 2130968991, 2130968992, 2130969165, 2130969243, 2130969397
    };
    public static final int[] attrIds34 = new int[]{
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969200,
        2130969290
    };
    /**
     * 16843126 also appears second in attrIds39.
     */
    public static final int[] attrIds35 = new int[]{
        16843126, 16843465, 2130969166
    };
    public static final int[] attrIds36 = new int[]{2130969279};
    public static final int[] attrIds37 = new int[]{
        2130969167, 2130969173
    };
    public static final int[] attrIds38 = new int[]{
        16842970, 16843039, 16843296, 16843364, 2130968786, 2130968821, 2130968863,
        2130968961, 2130968993, 2130969045, 2130969206, 2130969207, 2130969229, 2130969230, 2130969291, 2130969299,
        2130969415
    };
    public static final int[] attrIds39 = new int[]{
        16842930, 16843126, 16843131, 16843362, 2130969195
    };
    public static final int[] attrIds40 = new int[]{
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] attrIds41 = new int[]{16843161};
    public static final int[] attrIds42 = new int[]{
        16843044, 16843045, 16843074, 2130969246, 2130969270, 2130969301, 2130969302,
        2130969304, 2130969367, 2130969368, 2130969369, 2130969399, 2130969404, 2130969405
    };
    public static final int[] attrIds43 = new int[]{
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
        16843107, 16843108, 16843692, 16844165, 2130968948, 2130968957, 2130969331, 2130969359
    };
    /**
     * Shares the run 2130968826 through 2130968831 with attrIds01.
     */
    public static final int[] attrIds44 = new int[]{
        16842927, 16843072, 2130968736, 2130968794, 2130968795, 2130968826, 2130968827,
        2130968828, 2130968829, 2130968830, 2130968831, 2130969127, 2130969128, 2130969150, 2130969155, 2130969158,
        2130969159, 2130969195, 2130969292, 2130969293, 2130969294, 2130969379, 2130969381, 2130969382, 2130969383,
        2130969384, 2130969385, 2130969386, 2130969387, 2130969388
    };
    public static final int[] attrIds45 = new int[]{
        16842752, 16842970, 2130969169, 2130969172, 2130969361
    };
    public static final int[] attrIds46 = new int[]{
        16842964, 2130968690, 2130968691
    };
    /**
     * 16842960 is also found in attrIds09, attrIds25, attrIds32 and attrIds33, and 16842994 is the
     * first element of attrIds07.
     */
    public static final int[] attrIds47 = new int[]{
        16842960, 16842994, 16842995
    };
}
