/*
 * Builds the locally defined top bar button lists for several screens. Each builder creates fresh
 * SpaceTopBarBtn objects, sets an id literal, marks them local and usable, and resolves the label
 * through the given Context, so it needs access to the app's string resources. Every call returns
 * new objects in construction order, and two builders vary the list by a Boolean flag.
 */
package cn.com.talletia.app.space.utils

import android.content.Context

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.enum_.EnumIsUsable

/**
 * 功能描述：
 * - 构建顶部按钮列表，数据在本地构建
 */
object TopBarButtons {

    /**
     * New item menu: ids 1000 to 1003 for new space, text, photo and image, in that order.
     */
    fun buildNewItemButtons(context: Context): List<SpaceTopBarBtn> {
        val btn1 = SpaceTopBarBtn()
        btn1.id = "1000"
        btn1.isLocal = true
        btn1.ivResourceId = R.drawable.space_menu_new_space
        btn1.name = context.resources.getString(R.string.space_new)
        // The same USABLE value is set on every button in this file.
        btn1.usable = EnumIsUsable.USABLE.value

        val btn2 = SpaceTopBarBtn()
        btn2.id = "1001"
        btn2.isLocal = true
        btn2.ivResourceId = R.drawable.space_menu_new_text
        btn2.name = context.resources.getString(R.string.content_new_text)
        btn2.usable = EnumIsUsable.USABLE.value

        val btn3 = SpaceTopBarBtn()
        btn3.id = "1002"
        btn3.isLocal = true
        btn3.ivResourceId = R.drawable.space_menu_new_camera
        btn3.name = context.resources.getString(R.string.content_new_photo)
        btn3.usable = EnumIsUsable.USABLE.value

        val btn4 = SpaceTopBarBtn()
        btn4.id = "1003"
        btn4.isLocal = true
        btn4.ivResourceId = R.drawable.space_menu_new_allbum
        btn4.name = context.resources.getString(R.string.content_new_image)
        btn4.usable = EnumIsUsable.USABLE.value

        return listOf(btn1, btn2, btn3, btn4)
    }

    /**
     * Member menu: ids 2000 and 2001, member settings before info settings.
     */
    fun buildMemberButtons(context: Context): List<SpaceTopBarBtn> {
        val btn1 = SpaceTopBarBtn()
        btn1.id = "2000"
        btn1.isLocal = true
        btn1.ivResourceId = R.drawable.space_menu_member_setting
        btn1.name = context.resources.getString(R.string.space_setting_member)
        btn1.usable = EnumIsUsable.USABLE.value

        val btn2 = SpaceTopBarBtn()
        btn2.id = "2001"
        btn2.isLocal = true
        btn2.ivResourceId = R.drawable.space_menu_info_setting
        btn2.name = context.resources.getString(R.string.space_setting_info)
        btn2.usable = EnumIsUsable.USABLE.value

        return listOf(btn1, btn2)
    }

    /**
     * The list always starts with the collect button, id 3000; the delete button, id 3001, is
     * appended only when isFavorited is true, giving one or two entries.
     */
    fun buildFavoriteButtons(context: Context, isFavorited: Boolean): List<SpaceTopBarBtn> {
        // Mutable because the second button is added conditionally; callers receive it typed as a
        // read-only List.
        val buttons = arrayListOf<SpaceTopBarBtn>()
        val btn1 = SpaceTopBarBtn()
        btn1.id = "3000"
        btn1.isLocal = true
        btn1.ivResourceId = R.drawable.space_menu_favorite
        btn1.name = context.resources.getString(R.string.content_collect)
        btn1.usable = EnumIsUsable.USABLE.value

        buttons.add(btn1)

        if (isFavorited) {
            val btn2 = SpaceTopBarBtn()
            btn2.id = "3001"
            btn2.isLocal = true
            btn2.ivResourceId = R.drawable.space_menu_delete
            btn2.name = context.resources.getString(R.string.content_delete)
            btn2.usable = EnumIsUsable.USABLE.value

            buttons.add(btn2)
        }

        return buttons
    }

    /**
     * Camera upload menu: ids 1000041 to 1000043 for photo, album image, then text, unlike the new
     * item menu, which puts text first.
     */
    fun buildCameraUploadButtons(context: Context): List<SpaceTopBarBtn> {
        val btn1 = SpaceTopBarBtn()
        btn1.id = "1000041"
        btn1.isLocal = true
        btn1.ivResourceId = R.drawable.space_icon_new_camera
        btn1.name = context.resources.getString(R.string.content_new_photo)
        btn1.usable = EnumIsUsable.USABLE.value

        val btn2 = SpaceTopBarBtn()
        btn2.id = "1000042"
        btn2.isLocal = true
        btn2.ivResourceId = R.drawable.space_icon_new_album
        btn2.name = context.resources.getString(R.string.content_new_image)
        btn2.usable = EnumIsUsable.USABLE.value


        val btn3 = SpaceTopBarBtn()
        btn3.id = "1000043"
        btn3.isLocal = true
        btn3.ivResourceId = R.drawable.space_icon_new_text
        btn3.name = context.resources.getString(R.string.content_new_text)
        btn3.usable = EnumIsUsable.USABLE.value

        return listOf(btn1, btn2, btn3)
    }

    /**
     * File upload menu with two entries, ids 1000021 and 1000022, for image or video and for a
     * generic file.
     */
    fun buildFileUploadButtons(context: Context): List<SpaceTopBarBtn> {
        val btn1 = SpaceTopBarBtn()
        btn1.id = "1000021"
        btn1.isLocal = true
        btn1.ivResourceId = R.drawable.space_icon_new_album
        btn1.name = context.resources.getString(R.string.document_upload_image_video)
        btn1.usable = EnumIsUsable.USABLE.value

        val btn2 = SpaceTopBarBtn()
        btn2.id = "1000022"
        btn2.isLocal = true
        btn2.ivResourceId = R.drawable.space_btn_upload_file
        btn2.name = context.resources.getString(R.string.document_upload_file)
        btn2.usable = EnumIsUsable.USABLE.value

        return listOf(btn1, btn2)
    }

    /**
     * The add member button, id 20001, is always returned; the create group button, id 20002, is
     * built on every call but included only when addGroup is true.
     */
    fun buildAddMemberButtons(context: Context, addGroup: Boolean): List<SpaceTopBarBtn> {
        val btn1 = SpaceTopBarBtn()
        btn1.id = "20001"
        btn1.isLocal = true
        btn1.ivResourceId = R.drawable.space_nav_add
        btn1.name = context.resources.getString(R.string.space_add_member)
        btn1.usable = EnumIsUsable.USABLE.value

        val btn2 = SpaceTopBarBtn()
        btn2.id = "20002"
        btn2.isLocal = true
        btn2.ivResourceId = R.drawable.space_menu_new_group
        btn2.name = context.resources.getString(R.string.space_create_group)
        btn2.usable = EnumIsUsable.USABLE.value

        // Example: addGroup false returns a one-element list holding only btn1.
        return if (addGroup) {
            listOf(btn1, btn2)
        } else {
            listOf(btn1)
        }
    }
}
