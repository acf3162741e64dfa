package cn.com.talletia.html.view

import cn.com.talletia.html.bean.AddActionShortcut
import com.google.gson.reflect.TypeToken

/**
 * Gson类型：AddActionShortcut列表
 */
class ActionShortcutListToken internal constructor() : TypeToken<List<AddActionShortcut>>()
