package com.talletia.softda.sdk.call.observer;

import com.talletia.softda.sdk.call.bean.CallBindNotify;
import com.talletia.softda.sdk.call.bean.MeettingMsgNotify;
import com.talletia.softda.sdk.call.bean.VoipCallStatusNotify;

/**
 * Receives the call notifies that CallManager dispatches (registered with CallManager.setObserver).
 */
public interface CallObserver {

    void onCallBindResultNotify(CallBindNotify notify);

    void onVoipCallStatusNotify(VoipCallStatusNotify notify);

    void onMeettingMsgNotify(MeettingMsgNotify notify);
}
