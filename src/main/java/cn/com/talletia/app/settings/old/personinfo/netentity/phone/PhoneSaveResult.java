package cn.com.talletia.app.settings.old.personinfo.netentity.phone;

import java.io.Serializable;

/**
 * Description: 保存手机卡信息结果
 */
public class PhoneSaveResult implements Serializable {
}
