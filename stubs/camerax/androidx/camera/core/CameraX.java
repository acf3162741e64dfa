// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core, no registry serves that version):
// binds use cases to a lifecycle; the back camera (android.hardware.Camera) is open and previewing
// while the owner is started. A device without a camera gets no output.
package androidx.camera.core;

import android.hardware.Camera;
import android.util.Size;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Arrays;
import java.util.List;

public final class CameraX {
    private CameraX() {
    }

    public static void bindToLifecycle(LifecycleOwner owner, UseCase... useCases) {
        final List<UseCase> bound = Arrays.asList(useCases);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            private Camera camera;

            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START && camera == null) {
                    camera = Camera.open();
                    if (camera == null) {
                        return;
                    }
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    for (UseCase useCase : bound) {
                        useCase.attach(camera, new Size(size.width, size.height));
                    }
                    camera.startPreview();
                } else if (event == Lifecycle.Event.ON_STOP && camera != null) {
                    for (UseCase useCase : bound) {
                        useCase.detach(camera);
                    }
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }
}
