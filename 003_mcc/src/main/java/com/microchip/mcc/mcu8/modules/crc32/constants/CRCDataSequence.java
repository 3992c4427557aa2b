package com.microchip.mcc.mcu8.modules.crc32.constants;

public class CRCDataSequence {

    /**
     * Row n is used for a data width of n bits, from 1 to 32. Row 0 is the fallback for any other
     * width. The values are Java ints, so a value with bit 31 set prints as negative.
     */
    private static final int[][] sequence = {{0, 0}, {0, 1}, {1, 3}, {2, 5}, {6, 9}, {19, 12}, {23, 40}, {86, 41},
        {108, 147}, {147, 364}, {297, 854}, {552, 1303}, {1548, 2323}, {4873, 3078}, {5893, 10242}, {22019, 10497},
        {27649, 37632}, {37632, 87555}, {76033, 201481}, {141314, 327766}, {396294, 589843}, {1247507, 786434},
        {1508631, 2621441}, {5636950, 2686976}, {7078252, 9633798}, {9633939, 23855127}, {19464233, 55967852},
        {36175912, 85393555}, {101449740, 152240425}, {319356937, 201720360}, {386203653, 671221260},
        {1443037187, 687937285}, {1812004865, -1828688895},  };

    /**
     * Returns the data sequence for the given data word width.
     * Widths outside 1-32 give the entry at index 0.
     * @param dataBits the data word width in bits
     * @return the sequence corresponding to the data word width
     */
    public static int[] getDataSequence(int dataBits) {
        // The shared row is returned, not a copy. A caller that writes into it changes the table
        // for every later caller.
        return (dataBits > 0 && dataBits <= 32) ? sequence[dataBits] : sequence[0];
    }

}
