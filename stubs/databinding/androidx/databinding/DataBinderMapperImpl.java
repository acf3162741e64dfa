// Stand-in for androidx.databinding.DataBinderMapperImpl, the root mapper that the data binding compiler
// generates into the app (no compiler runs here): it adds the app module's mapper,
// com.talletia.aeow.DataBinderMapperImpl, whose dependencies list every other module's mapper. The app
// mapper is loaded by name, so this compiles before the app module does.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper("com.talletia.aeow");
        // Until the app module compiles, the built modules with bindings of their own are added here too.
        addMapper("cn.com.talletia.uac");
        addMapper("cn.com.talletia.app.html");
        addMapper("cn.com.talletia.rn");
        addMapper("cn.com.talletia.appupdate");
    }
}
