/*
 * Walks the scenes and then their categories in order, putting a header item before each
 * category's apps. For example, one scene with category A holding 2 apps and category B holding
 * none gives A, app, app, B.
 */
package cn.com.talletia.app.work.ui.list

import cn.com.talletia.app.work.domain.model.ZappScene
import cn.com.talletia.app.work.ui.model.App
import cn.com.talletia.app.work.ui.model.AppCategory
import cn.com.talletia.app.work.ui.model.AppListItem

/**
 * Flattens the scenes into the all-apps list: each category's header, then its apps.
 */
class SceneListBuilder {

    fun mapScenesToListItem(scenes: List<ZappScene>): MutableList<AppListItem<*>> {
        val items = mutableListOf<AppListItem<*>>()
        scenes.forEach { scene ->
            scene.categories.forEach { category ->
                items.add(AppCategory(category))
                category.apps.forEach { items.add(App(it)) }
            }
        }
        return items
    }

    companion object {
        /**
         * Shared instance; the builder keeps no state.
         */
        val instance = SceneListBuilder()
    }
}
