/*
 * Numbers thirteen space and content events from 0 to 12 in declaration order, so each value
 * matches its position.
 */
package cn.com.talletia.app.space.entity.enum_

enum class EnumEventType(val value : Int){

    SPACE_CREATE(0),
    SPACE_FOLLOW(1),
    SPACE_SORT(2),
    SPACE_UPDATE(3),
    SPACE_EXIT(4),
    SPACE_DISSOLVE(5),
    SPACE_MEMBER_UPDATE(6),
    SPACE_TEAM_MEMBER_ADD(7),
    SPACE_TEAM_MEMBER_REMOVE(8),
    CONTENT_CREATE(9),
    CONTENT_DELETE(10),
    CONTENT_UPDATE(11),
    PARENT_NODE_UPDATE(12),
}
