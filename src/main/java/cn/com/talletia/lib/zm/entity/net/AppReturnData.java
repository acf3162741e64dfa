/*
 * Wraps one server response for the HTTP layer. The BaseHttpResponse hooks are answered from the
 * short fields: success means S equals the fixed "true" code, and D carries the payload typed by
 * T. getDisplayMessage turns certain failure codes in C into localized strings and otherwise falls
 * back to M.
 */
package cn.com.talletia.lib.zm.entity.net;

import android.text.TextUtils;
import android.util.Log;

import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.calapplog.R;

import com.google.gson.annotations.Expose;
import com.talletia.itp.ssb.framework.base.entity.phone.PageOutput;

import java.util.List;

/**
 * 功能描述:接口返回数据的包装类
 * 使用方法：网络请求的参数类型必须要与AppReturnData中T的类型一致，一对多例如：AppReturnData<List<XXXInterface>>
 */
public class AppReturnData<T> extends BaseHttpResponse {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -1045154964212383098L;

    private String ID;

    /**
     * 返回数组类型
     */
    private String DT;

    /**
     * 返回信息
     */
    private String M;

    private String S;

    private T D;

    /**
     * fd返回信息
     */
    private List<FDEntity> FD;

    private String C;

    private PageOutput P;

    public List<FDEntity> getFdEntities() {
        return FD;
    }

    public T getData() {
        return D;
    }



    @Override
    public String getResultCode() {
        return S;
    }

    @Override
    public String getResultDesc() {
        return M;
    }

    public String getErrCode() {
        return C;
    }

    public PageOutput getPageOutput() {
        return P;
    }

    @Override
    public boolean getSuccessful() {
        // A null S yields false, because equals is called on the constant returned by
        // getDefaultSucessCode rather than on S.
        return getDefaultSucessCode().equals(getResultCode());
    }

    public String getDisplayMessage() {
        Log.d("ACCOUNT",getClass().getSimpleName()+",getM("+C+","+S+")");
        // A value is remapped only when S is "false" and C is non-empty. Each listed C value picks
        // a fixed string resource, and any other C falls through to M.
        if("false".equals(S) && !TextUtils.isEmpty(C)){
            if(C.equals("1100001")||C.equals("1000")||C.equals("1100002")){
                return AppContext.getString(R.string.respones_false);
            }else if(C.equals("1100006")||C.equals("1100013")){
                return AppContext.getString(R.string.st_userinfo_empty);
            }
        }
        // Never returns null, so callers can show the result directly.
        return M==null?"":M;
    }

    @Override
    public String getDefaultSucessCode() {
        return "true";
    }

}
