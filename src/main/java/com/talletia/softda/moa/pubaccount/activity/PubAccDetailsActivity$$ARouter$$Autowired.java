/*
 * Fills PubAccDetailsActivity's pubAccBundle field from the launching Intent's Parcelable extra
 * "pubAccBundle" when inject receives that activity, and first looks up a SerializationService
 * through ARouter and stores it.
 */
package com.talletia.softda.moa.pubaccount.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PubAccDetailsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PubAccDetailsActivity substitute = (PubAccDetailsActivity)target;
    substitute.pubAccBundle = (Bundle)substitute.getIntent().getParcelableExtra("pubAccBundle");
  }
}
