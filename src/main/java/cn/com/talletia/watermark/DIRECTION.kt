/*
 * Rotation angles in degrees for the watermark; mapIntToValue maps 0, 1 and 2 to the first three
 * and any other int to -45.
 */
package cn.com.talletia.watermark

/**
 * 水印旋转方向
 */
enum class DIRECTION(var value: Float) {
    HORIZONTAL(0.0f),
    VERTICAL(90.0f),
    OBLIQUE_45(45.0f),
    OBLIQUE_NEGATIVE_45(-45.0f);

    fun mapIntToValue(modeInt: Int): DIRECTION? {
        return when (modeInt) {
            0 -> HORIZONTAL
            1 -> VERTICAL
            2 -> OBLIQUE_45
            else -> OBLIQUE_NEGATIVE_45
        }
    }
}
