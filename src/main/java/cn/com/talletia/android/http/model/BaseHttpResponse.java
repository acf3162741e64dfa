package cn.com.talletia.android.http.model;

import cn.com.talletia.android.http.constants.ResultCodeConstants;

import java.io.Serializable;

/**
 * A parsed service response. It is successful when the transport succeeded (mSuccessful) and its
 * result code is the service's success code. Subclasses map their own fields onto
 * getResultCode/getResultDesc; T is the type of data the concrete response carries.
 */
public class BaseHttpResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** False when the transport failed; not part of the JSON. */
    protected transient boolean mSuccessful = true;

    public String getResultCode() {
        return null;
    }

    public String getResultDesc() {
        return null;
    }

    public String getDefaultSucessCode() {
        return ResultCodeConstants.CODE_COMMON_SUCCESS;
    }

    public boolean getSuccessful() {
        return mSuccessful && getDefaultSucessCode() != null && getDefaultSucessCode().equals(getResultCode());
    }

    public void setSuccessful(boolean successful) {
        this.mSuccessful = successful;
    }
}
