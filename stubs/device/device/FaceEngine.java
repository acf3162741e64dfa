// Stand-in for the phone's native face engine (the library native-lib that facerecognize's SystemUtils and
// DecodeHandler load): no build of it can be had here. It keeps each registered face as a file under the model
// folder (faces/<id>.feat). A face's feature is the 8x8 average hash of the frame's brightness; a frame of
// nearly even brightness (a covered or dark camera) holds no face; two faces are the same when their hashes
// differ in at most 10 of the 64 bits. The shadows ShadowSystemUtils and ShadowDecodeHandler call it.
package device;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FaceEngine {
    private static volatile String modelPath;
    private static volatile int faceId = -1;

    private FaceEngine() {
    }

    /** The engine works in this model folder on this face id (-1: a new face). */
    static void init(String path, int id) {
        modelPath = path;
        faceId = id;
    }

    static void release() {
        faceId = -1;
    }

    /** Registers the frame's face under the engine's face id (a new id if none): the id, or -1 if no face. */
    static synchronized int register(byte[] nv21, int width, int height) {
        Long feature = feature(nv21, width, height);
        if (feature == null || modelPath == null) return -1;
        int id = faceId >= 0 ? faceId : nextId(modelPath);
        File file = file(modelPath, id);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), Long.toHexString(feature).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return -1;
        }
        faceId = id;
        return id;
    }

    /** 1 when the frame holds the face registered under the engine's face id, else 0. */
    static int recognise(byte[] nv21, int width, int height) {
        Long feature = feature(nv21, width, height);
        Long registered = modelPath == null ? null : read(file(modelPath, faceId));
        if (feature == null || registered == null) return 0;
        return Long.bitCount(feature ^ registered) <= 10 ? 1 : 0;
    }

    /** 0 when the frame holds a face. */
    static int identify(byte[] nv21, int width, int height) {
        return feature(nv21, width, height) != null ? 0 : -1;
    }

    static int registered(String path, int id) {
        return read(file(path, id)) != null ? 1 : 0;
    }

    static int delete(String path, int id) {
        File file = file(path, id);
        return id >= 0 && file.delete() ? 0 : -1;
    }

    /**
     * The 8x8 average hash of the Y plane, null when the frame's brightness is nearly even. The face service's
     * stand-in (server.FaceHandlers) hashes the pictures it gets with it too.
     */
    public static Long feature(byte[] nv21, int width, int height) {
        if (nv21 == null || width < 8 || height < 8 || nv21.length < width * height) return null;
        int[] cells = new int[64];
        int[] counts = new int[64];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cell = (y * 8 / height) * 8 + x * 8 / width;
                cells[cell] += nv21[y * width + x] & 0xff;
                counts[cell]++;
            }
        }
        int min = 255, max = 0, sum = 0;
        for (int i = 0; i < 64; i++) {
            cells[i] /= Math.max(1, counts[i]);
            min = Math.min(min, cells[i]);
            max = Math.max(max, cells[i]);
            sum += cells[i];
        }
        if (max - min < 16) return null;
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            if (cells[i] * 64 > sum) hash |= 1L << i;
        }
        return hash;
    }

    private static int nextId(String path) {
        int id = 1;
        File[] files = new File(path, "faces").listFiles();
        if (files != null) {
            for (File f : files) {
                try {
                    id = Math.max(id, Integer.parseInt(f.getName().replace(".feat", "")) + 1);
                } catch (NumberFormatException ignored) {
                    // not a face file
                }
            }
        }
        return id;
    }

    private static File file(String path, int id) {
        return new File(new File(path, "faces"), id + ".feat");
    }

    private static Long read(File file) {
        try {
            return file.isFile() ? Long.parseUnsignedLong(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim(), 16) : null;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }
}
