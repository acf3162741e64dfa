package cn.com.talletia.app.base.tracking;

/**
 * A tracked click: id, readable name, page code and page path go into the event that
 * TouchExpander sends when the touch ends.
 */
public class ActionItem implements TouchExpander.TouchCallback {
    private final String id;
    private final String name;
    private final String pageCode;
    private final String pagePath;

    public ActionItem(String id, String name, String pageCode, String pagePath) {
        this.id = id;
        this.name = name;
        this.pageCode = pageCode;
        this.pagePath = pagePath;
    }

    @Override
    public TrackEvent.TrackEventBuilder buildEvent() {
        return new TrackEvent.TrackEventBuilder(id).setBizType(pageCode).setBizData(name).setBizExtra(pagePath);
    }
}
