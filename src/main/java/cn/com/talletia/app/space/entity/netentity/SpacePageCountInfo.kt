/*
 * Immutable pair of a spaceId and its page count as a string.
 */
package cn.com.talletia.app.space.entity.netentity

class SpacePageCountInfo(val spaceId: String?, val pageCount: String?)
