/*
 * Resource subtype whose status type is Outcome and accepts any Outcome, not only Success.
 */
package cn.com.talletia.framework.data.resource

open class SuccessResource<T>(status: Outcome, data: T?) :
        Resource<Outcome, T>(status = status, data = data)
