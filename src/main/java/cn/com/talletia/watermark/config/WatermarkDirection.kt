/*
 * Watermark direction constants, each with its angle in degrees; fromValue maps codes 0, 1 and 2
 * to the first three and any other code to OBLIQUE_NEGATIVE_45.
 */
package cn.com.talletia.watermark.config

enum class WatermarkDirection(val value: Int) {
    HORIZONTAL(0), VERTICAL(90), OBLIQUE_45(45), OBLIQUE_NEGATIVE_45(-45);

    companion object {
        fun fromValue(value: Int): WatermarkDirection {
            return when (value) {
                0 -> HORIZONTAL
                1 -> VERTICAL
                2 -> OBLIQUE_45
                else -> OBLIQUE_NEGATIVE_45
            }
        }
    }

}
