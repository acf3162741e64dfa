/*
 * Holds an upload status whose values only this class can set.
 */
package cn.com.talletia.android.document.upload.http.reponse

class FileStatusResponse {
    /**
     * Stays null until it is set.
     */
    var chunks: String? = null
        private set
    var exists = false
        private set
}
