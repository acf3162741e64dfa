/*
 * Data holder pairing a numeric id with domain and system names.
 */
package cn.com.talletia.router.urltransit.data

data class OtherDomainInfo(
        var id: Int, var domainName: String, var systemName: String)
