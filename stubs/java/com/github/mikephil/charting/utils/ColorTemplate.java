// Stand-in for the old (pre-2.0) MPAndroidChart API: ready-made colour lists. The colours are plain
// distinct ones chosen for this stand-in.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            0xFFE57373, 0xFF81C784, 0xFF64B5F6, 0xFFFFD54F, 0xFFBA68C8 };
    public static final int[] JOYFUL_COLORS = {
            0xFFFF7043, 0xFF26A69A, 0xFFEC407A, 0xFF9CCC65, 0xFF5C6BC0 };
    public static final int[] COLORFUL_COLORS = {
            0xFFD32F2F, 0xFF388E3C, 0xFF1976D2, 0xFFFBC02D, 0xFF7B1FA2 };
    public static final int[] LIBERTY_COLORS = {
            0xFF8D6E63, 0xFF78909C, 0xFF00ACC1, 0xFFC0CA33, 0xFFF4511E };
    public static final int[] PASTEL_COLORS = {
            0xFFF8BBD0, 0xFFB2EBF2, 0xFFDCEDC8, 0xFFFFE0B2, 0xFFD1C4E9 };

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
