/*
 * Sends avatar-change notifications to watchers held by weak reference in the storage's vector.
 * notifyChanged first sorts entries into live watchers and cleared references, prunes the cleared
 * ones from the shared vector, and only then calls each live watcher.
 */
package com.talletia.jos.tech.android.modelavatar;

import com.talletia.jos.tech.android.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.Vector;

final class LazyNotifyImpl implements ILazyNotify {

    final ExtAvatarStorage extAvatarStorage;

    LazyNotifyImpl(ExtAvatarStorage extAvatarStorage) {
        this.extAvatarStorage = extAvatarStorage;
    }

    @Override
    public void notifyChanged(String args) {
        Logger.debug2("ConferenceChat.AvatarStorage", "notifyChanged user:%s clonesize:%d watchers:%d", args,
                ExtAvatarStorage.getVector(extAvatarStorage).size(), ExtAvatarStorage.getVector(extAvatarStorage).size());

        Vector<ILazyNotify> targets = new Vector<ILazyNotify>();
        Vector<WeakReference<ILazyNotify>> needClean = new Vector<WeakReference<ILazyNotify>>();
        for (int i = 0; i < ExtAvatarStorage.getVector(extAvatarStorage).size(); i++) {
            WeakReference<ILazyNotify> reference = ExtAvatarStorage.getVector(extAvatarStorage).get(i);
            if (null == reference) {
                continue;
            }

            ILazyNotify watcher = reference.get();
            if (null != watcher) {
                targets.add(watcher);
            } else {
                needClean.add(reference);
            }
        }

        // Pruning after the scan keeps the vector unchanged while it is being indexed; null
        // entries are skipped but stay in place.
        ExtAvatarStorage.getVector(extAvatarStorage).removeAll(needClean);

        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).notifyChanged(args);
        }
    }

}
