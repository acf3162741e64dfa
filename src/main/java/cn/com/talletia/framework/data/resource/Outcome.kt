/*
 * Sealed result of a business operation: Loading as a singleton, Success carrying any data, or
 * Failed carrying a message and an error code. Success and Failed compare by their private fields,
 * so two separately built results with equal contents are equal and hash alike.
 */
package cn.com.talletia.framework.data.resource

/**
 *
 * 业务处理结果
 */
sealed class Outcome : Status {
    object Loading : Outcome()

    class Success(private val data: Any?) : Outcome() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success) return false
            if (data != other.data) return false
            return true
        }

        override fun hashCode(): Int {
            // Null data hashes to 0, so all Success(null) instances are equal and share a hash.
            return data?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Success(data=$data)"
        }
    }

    /**
     * The defaults give an empty message and DefaultErrorCode, so Failed() equals any other
     * Failed().
     */
    class Failed(
            private val msg: String = "",
            private val errorCode: ErrorCode = ErrorCode.DefaultErrorCode
    ) : Outcome() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Failed) return false
            if (msg != other.msg) return false
            if (errorCode != other.errorCode) return false
            return true
        }

        override fun hashCode(): Int {
            var result = msg.hashCode()
            result = 31 * result + errorCode.hashCode()
            return result
        }

        override fun toString(): String {
            return "Failed(msg=$msg, errorCode=$errorCode)"
        }
    }
}
