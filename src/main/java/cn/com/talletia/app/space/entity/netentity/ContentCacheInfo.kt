/*
 * Pairs a current version string with a token. Both are required and can be reassigned.
 */
package cn.com.talletia.app.space.entity.netentity

class ContentCacheInfo(
    var currentVersion: String,
    var token: String
)
