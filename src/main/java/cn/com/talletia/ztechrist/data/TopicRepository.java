/*
 * Shared instance that builds a RequestController from HolidayManager's credentials when first
 * created and passes topic reads to TopicStore.
 */
package cn.com.talletia.ztechrist.data;

import cn.com.talletia.ztechrist.request.RequestController;
import cn.com.talletia.ztechrist.entity.TopicEntity;

import java.util.List;

public class TopicRepository {
    private static TopicRepository instance;

    private RequestController fetcher;

    public TopicRepository() {
        HolidayManager instance = HolidayManager.getInstance();
        fetcher = new RequestController(
                instance.getEmpNo(),
                instance.getLangId(),
                instance.getAuthValue()
        );
    }

    public static TopicRepository getInstance() {
        if (instance == null) {
            instance = new TopicRepository();
        }
        return instance;
    }

    /**
     * 获取栏目列表
     */
    public List<TopicEntity> getTopics(String pre) {
        // Reads the local file only; the fetcher takes no part.
        return TopicStore.loadTopics(pre);
    }

    public void release() {
        if (fetcher != null) {
            fetcher.cancel();
            fetcher = null;
        }

        // With the instance cleared, the next getInstance builds a new controller with the current
        // credentials.
        instance = null;
    }
}
