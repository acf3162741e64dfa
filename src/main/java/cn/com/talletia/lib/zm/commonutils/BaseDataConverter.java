/*
 * Maps stored and received base-data records into their T_ZM_ table entities. Every method returns
 * a new object or list and never returns null. convertUserDic passes each field through
 * toStringSafe, inherited from StringChecks, while convertServerInfos copies values unchanged.
 * convertBaseData and convertDic only hand the source object to the target constructor.
 */
package cn.com.talletia.lib.zm.commonutils;

import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailServerInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.SysBaseDataInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.SysDicInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.SysServerDataInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.T_ZM_SysBaseDataInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.T_ZM_SysDicInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.user.SysUserDicInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.user.T_ZM_SysUserDicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据转换
 */
public class BaseDataConverter  extends StringChecks {

    /**
     * 用户配置转换
     * sysUserDicInfo 转T_ZM_SysUserDicInfo
     * @param sysUserDicInfo
     */
    public static T_ZM_SysUserDicInfo convertUserDic(SysUserDicInfo sysUserDicInfo) {
        // The target is created first, so a null source yields a default-constructed object rather
        // than null.
        T_ZM_SysUserDicInfo t_sysUserDicInfo = new T_ZM_SysUserDicInfo();
        if (null == sysUserDicInfo){
            //为空时返回初始化的对象
        } else {
            // If a getter or toStringSafe throws, the fields set before it stay set, and the partly
            // filled object is still returned.
            try {
                t_sysUserDicInfo.setID(toStringSafe((Object) sysUserDicInfo.getID()));
                t_sysUserDicInfo.setUserAccoutID(toStringSafe((Object) sysUserDicInfo.getUserAccountId()));
                t_sysUserDicInfo.setCode(toStringSafe((Object) sysUserDicInfo.getCode()));
                t_sysUserDicInfo.setValue(toStringSafe((Object) sysUserDicInfo.getValue()));
                t_sysUserDicInfo.setLastUpdateDate(toStringSafe((Object) sysUserDicInfo.getLastUpdateDate()));
                t_sysUserDicInfo.setEnabledFlag(toStringSafe((Object) sysUserDicInfo.getEnabledFlag()));
                t_sysUserDicInfo.setCreateBy(toStringSafe((Object) sysUserDicInfo.getCreateBy()));
                t_sysUserDicInfo.setLastUpdateBy(toStringSafe((Object) sysUserDicInfo.getLastUpdateBy()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t_sysUserDicInfo;
    }


    /**
     * 基础数据
     */
    public static T_ZM_SysBaseDataInfo convertBaseData(SysBaseDataInfo data){
        // A null data is passed to the constructor as is, so how it is handled depends on
        // T_ZM_SysBaseDataInfo.
        return new T_ZM_SysBaseDataInfo(data);
    }

    /**
     * 字典
     */
    public static T_ZM_SysDicInfo convertDic(SysDicInfo dic){
        return new T_ZM_SysDicInfo(dic);
    }

    /**
     * 数据能力服务转换
     *
     */
    public static List<T_ZM_ZMailServerInfo> convertServerInfos(List<SysServerDataInfo> sysServerDataInfoList){
        // Returns an empty list for a null or empty input. Otherwise it returns one entry per
        // source item, in the same order.
        List<T_ZM_ZMailServerInfo> serverDataInfos = new ArrayList<>();
        if(sysServerDataInfoList != null && sysServerDataInfoList.size() > 0){
            for(SysServerDataInfo info :sysServerDataInfoList){
                T_ZM_ZMailServerInfo serverInfo = new T_ZM_ZMailServerInfo();
                // Values are copied as they are, without toStringSafe, unlike the other converters.
                serverInfo.setLastUpdateBy(info.getLastUpdateBy());
                serverInfo.setGroupCode(info.getGroupCode());
                serverInfo.setID(info.getId());
                serverInfo.setMailServerID(info.getServerId());
                serverInfo.setIp(info.getIp());
                serverInfo.setMSAddress(info.getAddress());
                serverInfo.setMSModel(info.getModel());
                serverInfo.setMSNetType(info.getNetType());
                serverInfo.setMSType(info.getType());
                serverInfo.setCreateBy(info.getCreateBy());
                serverInfo.setCreateDate(info.getCreateDate());
                serverInfo.setEnabledFlag(info.getEnabledFlag());
                serverInfo.setLastUpdateDate(info.getLastUpdateDate());

                // Area names go into the MSArea fields, while time-zone names go into the
                // TelecomNetName fields.
                serverInfo.setMSArea_zh(info.getAreaZhName());
                serverInfo.setMSArea_en(info.getAreaEnName());
                serverInfo.setTelecomNetName_zh(info.getTimeZoneZhName());
                serverInfo.setTelecomNetName_en(info.getTimeZoneEnName());
                serverInfo.setInternetProvider(info.getInternetProvider());
				serverDataInfos.add(serverInfo);
			}
		}
		return serverDataInfos;
	}
}
