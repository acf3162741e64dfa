/*
 * Unwraps an employee-ID query response to its Int body, which may be null, and fails with
 * LogException code 1002.
 */
package cn.com.talletia.app.base.logger.http

import cn.com.talletia.app.base.logger.exception.LogException

internal object EmpIdResponseMapper {

    fun unwrapIds(response: LogResponse<Int>): Int? {
        if (!response.success()) throw LogException.create(1002, response.errorMsg())
        return response.bo
    }
}
