/*
 * Computes a small sideways body tilt in radians from a render state. The target weight is the
 * walk speed divided by 0.15 and clamped to 0 to 1, or 0 when the player is not standing upright
 * on foot. A per-entity weight follows that target exponentially, faster on the way up than on the
 * way down, and is then smoothstepped and multiplied by the sine of the walk position. Weights
 * live in a static map keyed by render-state id. An entry is created only when the target is
 * positive, removed once the target is 0 and the weight has faded below 0.002, and old entries are
 * swept once the map holds more than 32.
 */
package com.raltetra.playeranimations.animations;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;

/**
 * Computes a small side-to-side body tilt that follows the walk cycle, faded
 * in and out with walking speed while the player is standing.
 */
public final class PendulumSway {

    private static final float MAX_TILT_DEGREES = 0.4f;
    private static final float SWAY_SIGN = 1.0f;
    private static final float FADE_IN_SECONDS = 0.45f;
    private static final float FADE_OUT_SECONDS = 0.70f;

    private static final float FULL_TILT_SPEED = 0.15f;
    private static final float PHASE = 0.53296f;
    /**
     * Peak tilt of about 0.00698 radians.
     */
    private static final float MAX_TILT_RADIANS = (float) Math.toRadians(MAX_TILT_DEGREES);
    private static final float REMOVE_BELOW = 0.002f;
    private static final long STALE_NANOS = 10_000_000_000L;

    private static final class Entry {
        float weight;
        long lastNanos;
    }

    private static final Map<Integer, Entry> ENTRIES = new HashMap<>();

    private PendulumSway() {
    }

    // Returns the tilt in radians for this render state.
    public static float computeTilt(AvatarRenderState renderState) {
        boolean eligible = renderState.pose == Pose.STANDING
                && !renderState.isCrouching
                && !renderState.isPassenger
                && !renderState.isFallFlying
                && !renderState.isVisuallySwimming
                && !renderState.isAutoSpinAttack
                && !renderState.isUpsideDown
                && renderState.bedOrientation == null;

        // Example: a walk speed of 0.075 gives a target of 0.5, and any speed of 0.15 or more
        // gives 1.
        float target = eligible
                ? Mth.clamp(renderState.walkAnimationSpeed / FULL_TILT_SPEED, 0.0f, 1.0f)
                : 0.0f;

        Entry entry = ENTRIES.get(renderState.id);
        if (entry == null) {
            // No entry and no target means nothing is stored, so idle players add no map entries.
            if (target <= 0.0f) return 0.0f;
            entry = new Entry();
            entry.lastNanos = System.nanoTime();
            ENTRIES.put(renderState.id, entry);
            cleanupStale(entry.lastNanos);
        }

        long now = System.nanoTime();
        // For a new entry, lastNanos was just set, so dt is close to 0 and the weight barely moves
        // on its first frame. The 0.1 s cap limits the step after a long gap to about 20% of the
        // remaining distance when fading in, or 13% when fading out.
        float dt = Mth.clamp((now - entry.lastNanos) / 1_000_000_000.0f, 0.0f, 0.1f);
        entry.lastNanos = now;

        float seconds = target > entry.weight ? FADE_IN_SECONDS : FADE_OUT_SECONDS;
        entry.weight += (target - entry.weight) * (1.0f - (float) Math.exp(-dt / seconds));

        if (target <= 0.0f && entry.weight < REMOVE_BELOW) {
            ENTRIES.remove(renderState.id);
            return 0.0f;
        }

        // Smoothstep the weight before scaling the tilt.
        float w = entry.weight;
        // Smoothstep 3w² − 2w³: w = 0.25 gives 0.15625, and w = 0.5 gives 0.5.
        float eased = w * w * (3.0f - 2.0f * w);
        float phase = renderState.walkAnimationPos * PHASE;
        return SWAY_SIGN * MAX_TILT_RADIANS * Mth.sin(phase) * eased;
    }

    private static void cleanupStale(long now) {
        // Runs only when an entry is added, and removes entries not updated for more than 10 s.
        if (ENTRIES.size() > 32) {
            ENTRIES.values().removeIf(entry -> now - entry.lastNanos > STALE_NANOS);
        }
    }
}
