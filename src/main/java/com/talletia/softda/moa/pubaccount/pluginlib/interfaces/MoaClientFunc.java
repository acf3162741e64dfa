/*
 * Declares the callback and capability contracts that a host offers to plugin web pages. The
 * nested listener interfaces carry an outcome back as a result code, a message and a payload. The
 * nested sub-interfaces group operations by area: test, navigation, photo, header and footer.
 * Every operation takes a listener that receives its outcome, and the button-setting operations
 * also take a click listener for later taps. Each sub-interface extends the outer interface, so
 * any implementation can be held as a MoaClientFunc.
 */
package com.talletia.softda.moa.pubaccount.pluginlib.interfaces;

public interface MoaClientFunc {
    interface ModuleCallBackListener {
        void callBack(String result , String msg , String datas);
    }
    interface ModuleClickCallBackListener {
        void clickCallBack(String result , String msg , String datas);
    }
    interface ModulePhotoCallBackListener {
        /**
         * The payload is an Object rather than a String; the shown upload code passes a list of
         * UploadResult here.
         */
        void photoUploadcallBack(String result , String msg , Object datas);
    }
    interface MenuBackListener {
        /**
         * Pairs a menu id with the listener that should receive clicks for that menu.
         */
        void menuBack(String menuId, ModuleClickCallBackListener clickListener);
    }

    interface TestFunc extends MoaClientFunc {
        void test(ModuleCallBackListener callback);
        void changeTittle(ModuleCallBackListener callback);
        void setRightBtn(String itemcount, String textname, String iconname, String textcolor, String backgroundcolor, String textsize, String itemwidth, ModuleClickCallBackListener clickListener, ModuleCallBackListener callback);
    }
    interface NavigationFunc extends MoaClientFunc {
        void goBack(ModuleCallBackListener callBack);
        void goHome(ModuleCallBackListener callBack);
    }
    interface PhotoFunc extends MoaClientFunc{
        /**
         * All limits arrive as strings; the shown implementation turns the numeric ones into
         * integers with empty meaning 0.
         */
        void upload(String maxcount ,String url,String paramname,String maxwidth, String maxheight, String maxsize, String othername,String othervalue, ModulePhotoCallBackListener callBack);
        void watchView(String jsonArray, ModuleCallBackListener callBack);
    }
    interface HeaderFunc extends MoaClientFunc {
        void headerShow(ModuleCallBackListener callBack);
        void headerHide(ModuleCallBackListener callBack);
        void setLeftBtn(String count, String textname, String iconname, String textcolor, String backgroundcolor, String textsize, String itemwidth, ModuleClickCallBackListener clickListener, ModuleCallBackListener callback);
        void setRightBtn(String count, String textname, String iconname, String textcolor, String backgroundcolor, String textsize, String itemwidth, ModuleClickCallBackListener clickListener, ModuleCallBackListener callback);
        void setTitleBtn(String count, String textname, String iconname, String textcolor, String backgroundcolor, String textsize, String itemwidth, ModuleClickCallBackListener clickListener, ModuleCallBackListener callback);
    }
    interface FooterFunc extends MoaClientFunc {
        void footerShow(ModuleCallBackListener callBack);
        void footerHide(ModuleCallBackListener callBack);
    }
}
