/*
 * Unwraps an employee-number query response to its Int body, which may be null, and fails with
 * LogException code 1001.
 */
package cn.com.talletia.app.base.logger.http

import cn.com.talletia.app.base.logger.exception.LogException

internal object EmpNoResponseMapper {

    fun unwrapCounts(response: LogResponse<Int>): Int? {
        if (!response.success()) throw LogException.create(1001, response.errorMsg())
        return response.bo
    }
}
