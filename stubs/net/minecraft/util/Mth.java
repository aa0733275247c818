package net.minecraft.util;

/** Stand-in for Minecraft's Mth: the float math helpers the mod calls. */
public final class Mth {
    public static final float HALF_PI = (float) (Math.PI / 2);

    private Mth() {
    }

    /**
     * Exact Math.sin here; Minecraft's Mth.sin reads a lookup table.
     */
    public static float sin(float value) {
        return (float) Math.sin(value);
    }

    public static float cos(float value) {
        return (float) Math.cos(value);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
