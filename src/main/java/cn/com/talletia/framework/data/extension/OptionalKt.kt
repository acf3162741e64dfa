package cn.com.talletia.framework.data.extension

/**
 * 根据条件生成Optional类型操作，为true时为None(as a NULL),为false时为Some(as a nonNull)
 *
 * <pre>
 *
 * 例如如下的表达式:
 *
 * val livedata:LiveData<Int> ... // 最后一次加载失败
 *
 * val optionalValue = map(livedata){
 *     Failed -> null
 *     Loading -> null
 *     Success ->
 *      optionalIf(Success.data == null){
 *          Success.data
 *      }
 * }
 * // 将会生成Optional<Int>,该操作就转换为非Null值，不需要在Observer内进行null判断了
 *
 * </pre>
 */
inline fun <T> optionalIf(condition: Boolean, block: () -> T) = if (condition) None else Some(block())
