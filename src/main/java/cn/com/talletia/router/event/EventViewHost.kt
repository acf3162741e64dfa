package cn.com.talletia.router.event

/**
 * description：事件通知视图容器
 */
interface EventViewHost
