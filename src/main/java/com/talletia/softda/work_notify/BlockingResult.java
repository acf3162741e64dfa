/*
 * A one-shot handoff of a string between threads. The constructor registers the object with
 * WorkNotifyParser under its key, WorkNotifyParser.deliverResult calls setValue, and awaitValue
 * waits until then.
 */
package com.talletia.softda.work_notify;

import android.text.TextUtils;

import com.talletia.softda.work_notify.util.WorkNotifyParser;

public class BlockingResult {
    private String key;
    private boolean ready = false;

    private String value;

    public BlockingResult(String key) {
        this.key = key;
        WorkNotifyParser.registerWaiter(this);
    }

    public String getKey() {
        return key;
    }

    public synchronized void setValue(String value) {
        // Only the first delivered value is kept; later calls return without changing it or
        // notifying.
        if (ready) {
            return;
        }
        this.value = value;
        ready = true;
        notify();
    }

    // Blocks until a value has been delivered through setValue
    public synchronized String awaitValue() {
        while (!ready) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A null or empty value comes back as "".
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
