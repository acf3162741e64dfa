/*
 * Links a flat list of content nodes into parent/child trees by id, then flattens them depth-first
 * into display order, recording each node's depth and marking shallow levels expanded. buildTree
 * links the nodes and hands off to flattenRoots, which walks each root through flattenNode.
 * collectVisibleNodes then keeps roots and nodes whose isParentExpand() is true, refreshing each
 * kept node's icon. The node objects passed in are changed in place, not copied.
 */
package cn.com.talletia.app.space.utils.manager

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo

/**
 * **目录结构工具类**
 *
 */
object ContentNodeTreeUtils {
    /**
     * 传入源数据列表,返回构建好的树结构
     *
     * @param nodes 源数据列表
     * @return 关系结构正确的树列表
     */
    fun buildTree(nodes: List<ContentNodeInfo>): List<ContentNodeInfo> {
        //将数据存储为 <node.id, node> 键值对，方便后面获取的时候时间复杂度为O(1)
        val map = nodes.associateBy { it.id!!}
        //遍历数据，设置父子关系
        nodes.filter { map[it.parentId] != null }
            .forEach { node ->
                val parent = map[node.parentId]!!
                // Nodes whose parentId matches no id in the list are skipped here and keep a null
                // parent, so flattenRoots treats them as roots.
                if (parent.child == null)
                    parent.child = mutableListOf(node)
                else
                    (parent.child as MutableList<ContentNodeInfo>).add(node)
                node.parent = parent
            }
        try{
            // With expandLevel 0, only level-0 roots are marked expanded; for A (root), B (parent
            // A), C (parent B) the result is [A, B, C] with levels 0, 1, 2.
            return flattenRoots(map, 0)
        }catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        // Reached only when flattenRoots throws IllegalAccessException, in which case callers get
        // an empty list.
        return arrayListOf()
    }

    /**
     * 传入树根节点Map，返回树根到树叶打平之后列表
     *
     * @param map 树根节点Map，注意不是list again
     * @param expandLevel 展开层级
     * @return 打平之后的列表
     * @throws IllegalAccessException 异常
     */
    @Throws(IllegalAccessException::class)
    fun flattenRoots(
        map: Map<String, ContentNodeInfo>,
        expandLevel: Int
    ): List<ContentNodeInfo> {
        val list = mutableListOf<ContentNodeInfo>()
        // Roots come out in map order, which for associateBy follows where each id first appears
        // in the input.
        map.values.filter { it.parent == null }.forEach { root ->
            flattenNode(list, root, expandLevel, 0)
        }
        return list
    }

    /**
     * 以深度遍历的方式打平树列表
     *
     * @param list 保存结果的列表
     * @param node 待打平的节点
     * @param expandLevel 展开层级
     * @param level 该节点所处的层级
     */
    private fun flattenNode(
        list: MutableList<ContentNodeInfo>,
        node: ContentNodeInfo,
        expandLevel: Int,
        level: Int
    ) {
        // Pre-order: a node is added before its children, so each subtree follows its parent as
        // one contiguous run.
        node.level = level
        list.add(node)
        // This only ever sets true, so a node already marked expanded stays expanded even when it
        // lies deeper than expandLevel.
        if (expandLevel >= level) {
            node.isExpand = true
        }
        node.child?.forEach {
            flattenNode(list, it, expandLevel, level + 1)
        }
    }

    /**
     * 过滤可见节点
     *
     * @param nodes 源数据列表
     * @return 过滤后的可见节点列表
     */
    fun collectVisibleNodes(
        nodes: List<ContentNodeInfo>
    ): List<ContentNodeInfo> {
        val list = mutableListOf<ContentNodeInfo>()
        nodes.filter {  it.parent == null ||it.isParentExpand() }
            .forEach {
                //设置展开==图标(更行展开和闭合状态下Item)
                updateIcon(it)
                list.add(it)
            }
        return list
    }

    /**
     * 设置可见节点的图标
     */
    private fun updateIcon(data: ContentNodeInfo) {
        when {
            // Leaf status is checked before isExpand, so a leaf gets -1 whatever its expand state.
            data.isLeaf   -> {
                data.icon = -1
            }
            data.isExpand -> {
                data.icon = R.drawable.space_icon_tree_spread
            }
            else          -> {
                data.icon = R.drawable.space_icon_tree_collapse
            }
        }
    }
}
