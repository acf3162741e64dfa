/*
 * Watermark styles; BOTH is the type initWatermark uses by default.
 */
package cn.com.talletia.router.watermark

enum class WatermarkType {

    DEFAULT,

    DOMINANCE,

    LATTICE,

    BOTH
}
