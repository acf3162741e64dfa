/*
 * Carries the image URL returned after uploading a space cover.
 */
package cn.com.talletia.app.space.entity.netentity

/**
 * 文件描述：空间上传封面 图片信息实体
 */
class SpaceUploadImageInfo {

      var url:String? = null
}
