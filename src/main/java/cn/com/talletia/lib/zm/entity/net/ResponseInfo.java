/*
 * Carries an operation result inside the app. responseCode holds one of three outcomes, code and
 * errMsg hold the detail, and object holds a typed payload. The factory methods and the markX
 * methods set the outcome, and the isX methods compare against it by identity, which is valid for
 * enum constants. An instance made with no arguments starts as FAILURE, so it must be marked
 * before it reports success.
 */
package cn.com.talletia.lib.zm.entity.net;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ResponseInfo<T> extends AppJsonEntity implements Serializable{

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 4858040375178015936L;

    public enum enumResponseCode {
        SUCCESS, FAILURE, PopUpHttpError
    }

    public String code;


    public String errMsg;
    public String M;
    public String C;
    private int count;

    public enumResponseCode responseCode;

    /**
     * Defaults to FAILURE rather than null, so the isX checks always have a value to compare.
     */
    public ResponseInfo() {
        responseCode = enumResponseCode.FAILURE;
    }

    public ResponseInfo(enumResponseCode code) {
        responseCode = code;
    }

    /**
     * The parameter named C is stored in code, not in the field C; that field is set only through
     * setErrorCode.
     */
    public ResponseInfo(enumResponseCode code, String C) {
        responseCode = code;
        this.code = C;
    }

    public ResponseInfo(enumResponseCode code, String C, String errMsg) {
        responseCode = code;
        this.code = C;
        this.errMsg = errMsg;
    }


    public ResponseInfo(enumResponseCode code, String C, String errMsg, T content) {
        responseCode = code;
        this.code = C;
        this.errMsg = errMsg;
        this.object = content;
    }

    /**
     * code and errMsg are set to empty strings rather than null, so toString and callers see ''
     * for them.
     */
    public static <T> ResponseInfo<T> success(T content) {
        return new ResponseInfo<T>(enumResponseCode.SUCCESS, "", "", content);
    }

    /**
     * No payload is attached, so getObject returns null for this result and for
     * popUpErrorWithCode's.
     */
    public static <T> ResponseInfo<T> popUpError() {
        return new ResponseInfo<T>(enumResponseCode.PopUpHttpError, "", "");
    }

    public static <T> ResponseInfo<T> popUpErrorWithCode(String error) {
        return new ResponseInfo<T>(enumResponseCode.PopUpHttpError, error, "");
    }

    public void setResponseCode(enumResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    public enumResponseCode getResponseCode() {
        return responseCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setMessage(String message) {
        this.M = message;
    }

    public void setErrorCode(String errorCode) {
        this.C = errorCode;
    }

    /**
     * Returns the raw type for chaining, so a chained result loses T and needs a cast.
     */
    public ResponseInfo markSuccess() {
        responseCode = enumResponseCode.SUCCESS;
        return this;
    }

    public ResponseInfo markFailure() {
        responseCode = enumResponseCode.FAILURE;
        return this;
    }

    public ResponseInfo markPopUpError() {
        responseCode = enumResponseCode.PopUpHttpError;
        return this;
    }

    public boolean isSuccess() {
        return responseCode == enumResponseCode.SUCCESS;
    }

    public boolean isFailure() {
        return responseCode == enumResponseCode.FAILURE;
    }

    public boolean isPopUpError() {
        return responseCode == enumResponseCode.PopUpHttpError;
    }

    public T object;

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    /**
     * The payload object is not included in the text.
     */
    @Override
    public String toString() {
        return "ResponseInfo{" +
                "responseCode=" + responseCode +
                ", code='" + code + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", M='" + M + '\'' +
                ", C='" + C + '\'' +
                ", count=" + count +
                '}';
    }
}
