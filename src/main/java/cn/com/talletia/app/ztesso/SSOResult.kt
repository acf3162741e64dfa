/*
 * Models an SSO login as a closed set of states: loading, success with a token and user info,
 * server failure, thrown error, HTTP error, and idle with a LoginReason. Callers can branch with
 * an exhaustive when. Each LoginCallback method is turned into one subclass by the SSOManager
 * extensions. Every data-carrying subclass defines value equality by hand.
 */
package cn.com.talletia.app.ztesso

sealed class SSOResult {
	class Success(val token: String?, val userInfo: EmpUserInfo?) : SSOResult() {
		/**
		 * Leaves the token out of the printed form, though equals and hashCode still use it.
		 */
		override fun toString(): String {
			return "Success(userInfo=$userInfo)"
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is Success) return false

			if (token != other.token) return false
			if (userInfo != other.userInfo) return false

			return true
		}

		override fun hashCode(): Int {
			var result = token?.hashCode() ?: 0
			result = 31 * result + (userInfo?.hashCode() ?: 0)
			return result
		}
	}

	class Failure(val code: String?, val msg: String?) : SSOResult() {
		override fun toString(): String {
			return "Failure(code=$code, msg=$msg)"
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is Failure) return false

			if (code != other.code) return false
			if (msg != other.msg) return false

			return true
		}

		override fun hashCode(): Int {
			var result = code?.hashCode() ?: 0
			result = 31 * result + (msg?.hashCode() ?: 0)
			return result
		}
	}

	class Error(val throwable: Throwable?) : SSOResult() {
		override fun toString(): String {
			return "Error(th=$throwable)"
		}

		/**
		 * Throwable does not override equals. Two Error results therefore match only when they
		 * wrap the same throwable instance, or both wrap null.
		 */
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is Error) return false

			if (throwable != other.throwable) return false

			return true
		}

		override fun hashCode(): Int {
			return throwable?.hashCode() ?: 0
		}
	}

	class HttpError(val error: Boolean = true) : SSOResult() {
		override fun toString(): String {
			return "HttpError(error=$error)"
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is HttpError) return false

			if (this.error != other.error) return false

			return true
		}

		/**
		 * Hashes true to 1 and false to 0, which agrees with equals on the single flag.
		 */
		override fun hashCode(): Int {
			return if (error) 1 else 0
		}
	}

	/**
	 * Defaults to NORMAL when no reason is given.
	 */
	class Idle(val reason: LoginReason = LoginReason.NORMAL) : SSOResult() {
		override fun toString(): String {
			return "Idle(reason=$reason)"
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is Idle) return false

			if (reason != other.reason) return false

			return true
		}

		override fun hashCode(): Int {
			return reason.hashCode()
		}
	}


	/**
	 * A data-free singleton, so every Loading is the same instance.
	 */
	object Loading : SSOResult()
}
