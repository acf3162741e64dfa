package com.talletia.softda.util.avatar;

/**
 * Where the heads of a merged group picture go: up to five round heads on a ring inside a square
 * of the picture's size, each cut where the next one lies over it (the direction of the cut is
 * rotation()).
 */
public final class GroupAvatarJoinLayout {

    private static final int MAX = 5;

    /** Each head's diameter as a part of the picture's side, by the number of heads. */
    private static final float[] SIZES = {1.0f, 0.6f, 0.52f, 0.5f, 0.44f};

    /** No cut (a single head). */
    private static final float NO_CUT = 360f;

    private GroupAvatarJoinLayout() {
    }

    public static int max() {
        return MAX;
    }

    /** {head diameter / side}, or null for no heads. */
    public static float[] size(int count) {
        if (count < 1 || count > MAX) {
            return null;
        }
        return new float[]{SIZES[count - 1]};
    }

    /** The angle of the head at index on the ring, starting at the top, clockwise. */
    private static double angle(int count, int index) {
        return Math.toRadians(-90 + index * 360.0 / count);
    }

    /**
     * For each head, the direction (degrees, 0 to the right, clockwise) in which the next head
     * lies over it; 360 for a single head, which is not cut.
     */
    public static float[] rotation(int count) {
        if (count < 1 || count > MAX) {
            return null;
        }
        float[] rotations = new float[count];
        for (int i = 0; i < count; i++) {
            if (count == 1) {
                rotations[i] = NO_CUT;
                continue;
            }
            double a = angle(count, i);
            double b = angle(count, (i + 1) % count);
            double dx = Math.cos(b) - Math.cos(a);
            double dy = Math.sin(b) - Math.sin(a);
            rotations[i] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        }
        return rotations;
    }

    /** The top left corner of the head at index, in a picture of side dimension. */
    public static float[] offset(int count, int index, float dimension, float[] size) {
        float diameter = dimension * (size != null ? size[0] : 1f);
        float center = dimension / 2f;
        if (count <= 1) {
            return new float[]{center - diameter / 2, center - diameter / 2};
        }
        float ring = (dimension - diameter) / 2f;
        double a = angle(count, index);
        float cx = center + (float) (ring * Math.cos(a));
        float cy = center + (float) (ring * Math.sin(a));
        return new float[]{cx - diameter / 2, cy - diameter / 2};
    }
}
