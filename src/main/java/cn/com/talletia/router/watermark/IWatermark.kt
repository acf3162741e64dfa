/*
 * Interface with no members, so it serves only as a type.
 */
package cn.com.talletia.router.watermark

interface IWatermark
