/*
 * Gson type token that lets a JSON array be read back as an ArrayList of DomainInfo.
 */
package cn.com.talletia.uac.viewmodel

import cn.com.talletia.uac.model.DomainInfo
import com.google.gson.reflect.TypeToken

class DomainInfoListToken : TypeToken<ArrayList<DomainInfo>>()
