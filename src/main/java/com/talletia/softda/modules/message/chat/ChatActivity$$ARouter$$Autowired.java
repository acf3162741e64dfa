/*
 * Fills a ChatActivity's bundleArgs field with the Bundle carried as the "groupBundle" Parcelable
 * extra of the activity's launching Intent. It also fetches a SerializationService through
 * ARouter.
 */
package com.talletia.softda.modules.message.chat;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChatActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ((ChatActivity)target).bundleArgs = (Bundle)((ChatActivity)target).getIntent().getParcelableExtra("groupBundle");
    }
}
