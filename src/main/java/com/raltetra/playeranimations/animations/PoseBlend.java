package com.raltetra.playeranimations.animations;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Smooths limb rotations when a player switches between pose regimes. Animations
 * mark the regime they drive each frame (IDLE or WALK); apply() compares the mark
 * with the stored regime and, on a change, stores the per-axis offset between the
 * last output pose and the new pose, clamped to a maximum, and eases it out with
 * a smoothstep over a fixed duration.
 */
public final class PoseBlend {

    public enum Regime { IDLE, WALK }

    private static final float DURATION_SECONDS = 0.28f;
    // Per-axis cap on the stored offset, in radians.
    private static final float MAX_OFFSET = 1.5f;
    private static final long STALE_NANOS = 10_000_000_000L;
    /**
     * 4 parts x 3 axes. Indices 0-2 are the left arm, 3-5 the right arm, 6-8 the left leg and 9-11
     * the right leg.
     */
    private static final int SIZE = 12;

    // entityId -> regime marked this frame; removed again by apply().
    private static final Map<Integer, Regime> MARKS = new HashMap<>();

    private static final class State {
        Regime regime;
        final float[] lastOut = new float[SIZE];
        final float[] start = new float[SIZE];
        long startNanos;
        boolean blending;
        long lastSeen;
    }

    private static final Map<Integer, State> STATES = new HashMap<>();

    private PoseBlend() {
    }

    public static void mark(int entityId, Regime regime) {
        MARKS.put(entityId, regime);
    }

    public static void apply(PlayerModel model, AvatarRenderState renderState) {
        int id = renderState.id;
        // Removing the mark means it counts for one frame only. A frame with no mark keeps the
        // stored regime.
        Regime mark = MARKS.remove(id);
        long now = System.nanoTime();

        float[] cur = new float[SIZE];
        read(model, cur);

        State s = STATES.get(id);
        if (s == null) {
            // Players that were never marked get no state and are left untouched.
            if (mark == null) return;
            s = new State();
            s.regime = mark;
            s.lastSeen = now;
            System.arraycopy(cur, 0, s.lastOut, 0, SIZE);
            STATES.put(id, s);
            cleanupStale(now);
            // The first frame only records the pose. There is nothing to blend from yet.
            return;
        }

        s.lastSeen = now;

        if (mark != null && mark != s.regime) {
            for (int i = 0; i < SIZE; i++) {
                // Offset is last output minus new pose. Example: last 1.0 and new -0.8 give 1.8,
                // clamped to 1.5.
                s.start[i] = Mth.clamp(s.lastOut[i] - cur[i], -MAX_OFFSET, MAX_OFFSET);
            }
            s.startNanos = now;
            s.blending = true;
            s.regime = mark;
        }

        if (!s.blending) {
            System.arraycopy(cur, 0, s.lastOut, 0, SIZE);
            return;
        }

        float t = ((now - s.startNanos) / 1_000_000_000.0f) / DURATION_SECONDS;
        if (t >= 1.0f) {
            s.blending = false;
            System.arraycopy(cur, 0, s.lastOut, 0, SIZE);
            return;
        }

        // Smoothstep: at t = 0.5 eased is 0.5, so half the offset remains. At t = 0 the output
        // equals the last output, within the clamp.
        float eased = t * t * (3.0f - 2.0f * t);
        float remaining = 1.0f - eased;

        // Don't blend the swinging arm: the main arm, or the other one for an off-hand swing.
        boolean swinging = renderState.swingAnimation > 0.0f;
        boolean offHand = renderState.currentSwing != null && renderState.currentSwing.hand() == InteractionHand.OFF_HAND;
        boolean skipLeftArm = swinging && (renderState.mainArm == HumanoidArm.LEFT) != offHand;
        boolean skipRightArm = swinging && (renderState.mainArm == HumanoidArm.RIGHT) != offHand;

        float[] out = new float[SIZE];
        for (int i = 0; i < SIZE; i++) {
            out[i] = cur[i] + s.start[i] * remaining;
        }
        // Copying cur over indices 0-2 or 3-5 drops the blend for the swinging arm only.
        if (skipLeftArm) System.arraycopy(cur, 0, out, 0, 3);
        if (skipRightArm) System.arraycopy(cur, 3, out, 3, 3);

        write(model, out);
        // lastOut holds what was actually written, so a regime change mid-blend starts from the
        // blended pose.
        System.arraycopy(out, 0, s.lastOut, 0, SIZE);
    }

    private static void read(PlayerModel model, float[] a) {
        readPart(model.leftArm, a, 0);
        readPart(model.rightArm, a, 3);
        readPart(model.leftLeg, a, 6);
        readPart(model.rightLeg, a, 9);
    }

    private static void write(PlayerModel model, float[] a) {
        writePart(model.leftArm, a, 0);
        writePart(model.rightArm, a, 3);
        writePart(model.leftLeg, a, 6);
        writePart(model.rightLeg, a, 9);
    }

    private static void readPart(ModelPart part, float[] a, int o) {
        a[o] = part.xRot;
        a[o + 1] = part.yRot;
        a[o + 2] = part.zRot;
    }

    private static void writePart(ModelPart part, float[] a, int o) {
        part.xRot = a[o];
        part.yRot = a[o + 1];
        part.zRot = a[o + 2];
    }

    private static void cleanupStale(long now) {
        if (STATES.size() > 32) {
            STATES.values().removeIf(state -> now - state.lastSeen > STALE_NANOS);
        }
    }
}
