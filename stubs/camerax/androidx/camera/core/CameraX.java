// Stand-in for CameraX alpha's androidx.camera.core.CameraX (camera-core 1.0.0-alpha, not served).
// There is one stand-in camera: use cases bound to a lifecycle owner see it open when the owner is
// started and close when it is stopped; they are unbound when the owner is destroyed. The camera
// delivers no frames.
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CameraX {

    private CameraX() {
    }

    public static void bindToLifecycle(@NonNull LifecycleOwner lifecycleOwner, @NonNull UseCase... useCases) {
        final List<UseCase> bound = new ArrayList<>(Arrays.asList(useCases));
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            private boolean open;

            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START && !open) {
                    open = true;
                    for (UseCase useCase : bound) {
                        useCase.onCameraOpened();
                    }
                } else if ((event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_DESTROY) && open) {
                    open = false;
                    for (UseCase useCase : bound) {
                        useCase.onCameraClosed();
                    }
                }
                if (event == Lifecycle.Event.ON_DESTROY) {
                    bound.clear();
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }
}
