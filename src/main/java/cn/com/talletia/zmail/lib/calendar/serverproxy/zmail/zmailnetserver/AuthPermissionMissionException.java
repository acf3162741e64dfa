package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver;

import java.util.EmptyStackException;

/**
 * <ul>
 * <li>描述:鉴权权限错误</li>
 * </ul>
 */
public class AuthPermissionMissionException extends EmptyStackException{

}
