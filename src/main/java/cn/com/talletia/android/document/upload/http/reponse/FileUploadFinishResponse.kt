/*
 * Holds one nullable fileRight string that anyone can change.
 */
package cn.com.talletia.android.document.upload.http.reponse

class FileUploadFinishResponse {

    var fileRight: String? = null
}
