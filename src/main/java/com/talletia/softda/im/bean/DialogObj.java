package com.talletia.softda.im.bean;

/**
 * 事件发起方的对话框信息
 */
public class DialogObj
{
}
