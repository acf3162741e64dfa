/*
 * Callback for a chosen office location, which may arrive as null.
 */
package com.talletia.officelocation.adapter

import cn.com.talletia.router.officelocation.OfficeLocationInfo

interface OnLocationSelectedListener {

    fun onLocationSelected(location: OfficeLocationInfo?)
}
