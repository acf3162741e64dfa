/*
 * Collects the fixed keys and values the document module shares across screens. They cover router
 * paths, intent and bundle extra keys, React Native component and view names, refresh actions,
 * channel flavor names and numbers, tracking event names and a chunk size. Each const val is
 * inlined where it is used, so changing one means rebuilding every module that reads it. Some
 * names share a value, such as MAINPAGE and VIEWKEY_MAIN, which are both "MAIN".
 */
package cn.com.talletia.android.document.constants

//Intent/Bundle 跳转key
object DocumentConstant {

    //打开APP Component Name
    const val MAIN_COMPONENT_NAME = "EMMReactNative"

    //itsm应用名称
    const val ITSM_PACKNAME = "cn.com.talletia.itsmApp"

    //itsm应用icon
    const val ITSM_ICON : String = "http://storage.example:18888/group1/M01/2C/A5/Ch4MdVw1YfCAXC2UAABa0NahP0w152.png"
    //itsm测试环境应用icon
    const val ITSM_TEST_ICON : String = "http://storage-test.example:18090/group1/M00/2A/A9/CgUFy1wl2g2AVwlDAABa0NahP0w927.png"
    const val ITSM_APPID = "A03046"
    const val ITSM_TEST_APPID = "A05004"

    //分享参数
    const val INTENT_OBJ = "intent_obj"
    const val INTENT_STRING = "intent_str"

    //RN组件
    const val LANGUAGE = "language"
    const val ENVIRONMENT = "environment"
    const val IS_AUTHORITY = "isAuthority"
    const val VIEWTYPE = "viewType"
    const val DOC_OPTION = "docOption"
    const val SPACEPAGE = "SPACEPAGE"

    const val MAINPAGE = "MAIN"
    const val VIEWKEY_MAIN = "MAIN"
    const val VIEWKEY_SPACE = "SPACE"
    const val VIEWKEY_DETAIL = "DETAIL"

    //itsm分享参数
    const val IMAGE_DETAILS = "imageDetails"
    /**
     * DocumentService passes ShareParamInfo to the preview page under this key. Its value differs
     * from INTENT_OBJ, so readers must use this constant to find that object.
     */
    const val INTETN_Obj = "intetn_obj"
    const val INTETN_AUTHORITY = "intetn_authority"
    const val INTETN_TYPE = "intetn_type"
    const val INTETN_DOCID = "intetn_docid"
    const val ITSM_OPTION_TYPE = "optionType"
    const val ITSM_OPTION_DETAIL = "1"
    const val ITSM_OPTION_CREATE = "2"


    const val PRIVATEDOCUMENT = "privatedocument" // 个人空间
    const val SHARED_OCUMENT = "shareDocument" // 共享空间
    const val SPACE_DOCUMENT_TAG = "subView" // 个人空间 共享空间 tag区别
    const val SPACENAME = "spaceName" // 空间名字
    const val SPACEID = "spaceId" // 空间id


    //刷新数据
    const val REFRESH_MAIN_ACTION = "RefreshMainData"   //刷新最近
    const val REFRESH_SPACE_ACTION = "RefreshSpaceData" //刷新个人空间
    const val REFRESH_TEAM_ACTION = "RefreshTeamData"   //刷新团队空间

    //跨组件打开APP
    const val DOCUMENT_HOME_PATH = "/document/RnDocumentActivity"
    const val DOCUMENT_IMAGE_PICKER_PATH = "/document/PickerActivity"
    const val DOCUMENT_PREVIEWPAGE_PATH = "/document/RnPreviewActivity"
    const val DOCUMENT_UPLOADPAGE_PATH = "/document/DocumentUploadActivity"

    const val RNBUNDLEDEMO_KEYCODE = 3
    const val EMPBI_KEYCODE = 2
    const val DOCUMENT_KEYCODE = 1

    // RN组件
    const val EMPBI = "com.talletia.rn.Empbi"
    const val RNBundleDemo = "RNBundleDemo"

    // startActivity
    const val DOCUMENT_LANGUAGE = "LANGUAGE"

    // startActivityForResult
    const val DOCUMENT_INTENT_PATH = "PATH" // 跳转文件夹命名标识

    const val DOCUMENT_INTENT_LIBID = "LIBID"//资料库id

    const val DOCUMENT_INTENT_FOLDERID = "FOLDERID"//文件夹id

    const val DOCUMENT_INTENT_SPACEID = "SPACEID"//空间id


    // 上传显示白色加号
    // 外部跳转
    const val SHOW_BTN = "ShowBtn" // 文档界面显示白色加号

    /**
     * 不同渠道标签
     * 1、接口来源路径
     * 2、分享功能路径
     * 3、版本号规则
     */
    const val CHANNELTYPE = "channel"

    const val ICENTER_FLAVOR = "icenter"
    const val SUBCONTRACTOR_FLAVOR = "subcontractor"
    const val CTYUN_FLAVOR = "ctyun"

    const val ICENTER_CHANNEL = 0
    const val SUBCONTRACTOR_CHANNEL = 1
    const val CTYUN_CHANNEL = 2

    /**
     * DocumentService sends DOC_UPLOADLIST with DOC_UPLOAD_EVENTPATH when the upload list opens
     * with no files.
     */
    const val DOC_UPLOADLIST = "Doc_transportList"
    const val DOC_UPLOAD_SENDDATA = "Doc_uploadFile_sendData"
    const val DOC_UPLOAD_SAVE = "Doc_uploadFile_save"
    const val DOC_UPLOAD_FILESTATUS = "Doc_uploadFile_fileStatus"
    const val DOC_UPLOAD_EVENTPATH = "/iCenter/Doc/"

    // 文档图片大小
    const val CHUNK_SIZE: Long = 2 * 1024 * 1024
    // 长图详情页
    const val SINGLE_IMAGE_DETAIL = "singleImageDetail"



}
