/*
 * Pairs a link, service id and source tag with the detailed OtherAppCharacterParam payload; the
 * first three have no defaults.
 */
package cn.com.talletia.router.urltransit

data class OtherAppParam(var link : String, var service_id : String, var from : String,
                         var param : OtherAppCharacterParam)
