package cn.com.talletia.lib.log.naming;

/** 根据日志信息和批量长度生成文件名策略接口，文件写入准备
 * <p><b>功能描述</b></p>
 * <p>1.根据日志信息和批量长度生成文件名</p>
 * <p>2.主要为文件写入准备，也用来区分日志存放位置等信息</p>
 */
public interface FileNameStrategy<T>
{
    /** 根据日志信息和批量长度生成文件路径
     * 
     * <ol>
     * <li>按照生成策略生成文件名称</li>
     * <li>返回文件路径，不需要写入磁盘</li>
     * </ol>
     * 
     * @param logEntity 日志内容
     * @param size      日志长度(批量)
     * @return 待写入文件路径
     */
    public String generateName(T logEntity, long size);
}
