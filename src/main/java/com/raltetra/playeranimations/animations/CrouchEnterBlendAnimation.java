package com.raltetra.playeranimations.animations;

import dev.tr7zw.notenoughanimations.access.PlayerData;
import dev.tr7zw.notenoughanimations.api.BasicAnimation;
import dev.tr7zw.notenoughanimations.versionless.animations.BodyPart;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Pose;

/**
 * Eases the body and limbs into the crouch pose: for 500 ms after a player is
 * seen to start crouching, each rotation already written to the part is scaled by
 * a factor that rises from 0 to 1 with an ease-out curve.
 */
public class CrouchEnterBlendAnimation extends BasicAnimation {

    /**
     * 500 ms in nanoseconds, because it is compared against differences of System.nanoTime().
     */
    private static final long ENTER_DURATION_NS = 500_000_000L;

    /**
     * Weak keys let an entry go once the player object is no longer referenced elsewhere. The
     * start time is stored on the first crouching frame and cleared once the player stops crouching.
     */
    private static final Map<AbstractClientPlayer, Long> ENTER_START = new WeakHashMap<>();

    private static final BodyPart[] PARTS = new BodyPart[] {
        BodyPart.BODY, BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM,
        BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG
    };

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isValid(AbstractClientPlayer player, PlayerData data) {
        boolean valid = player.getPose() == Pose.CROUCHING
                && player.getVehicle() == null
                && !player.isSleeping();
        if (!valid) {
            synchronized (ENTER_START) {
                ENTER_START.remove(player);
            }
        }
        return valid;
    }

    @Override
    public BodyPart[] getBodyParts(AbstractClientPlayer player, PlayerData data) {
        return PARTS;
    }

    @Override
    public int getPriority(AbstractClientPlayer player, PlayerData data) {
        // Above NEA's crouch animation so it has already written the limb this frame.
        return 9000;
    }

    @Override
    public void apply(AbstractClientPlayer player, PlayerData data, PlayerModel model, BodyPart part,
                      float tickDelta, float ageInTicks) {
        long now = System.nanoTime();
        long start;
        // WeakHashMap is not thread-safe, so the lookup-or-insert holds the map's lock.
        synchronized (ENTER_START) {
            start = ENTER_START.computeIfAbsent(player, p -> now);
        }
        // Worked example: 250 ms after the start, progress is 0.5 and keep is 1 - 0.5 * 0.5 =
        // 0.75. From 500 ms on, progress stays clamped at 1.
        float progress = Math.min(1f, (now - start) / (float) ENTER_DURATION_NS);
        float keep = 1f - (1f - progress) * (1f - progress);

        ModelPart modelPart = switch (part) {
            case BODY -> model.body;
            case LEFT_ARM -> model.leftArm;
            case RIGHT_ARM -> model.rightArm;
            case LEFT_LEG -> model.leftLeg;
            case RIGHT_LEG -> model.rightLeg;
            // Only the five parts in PARTS are handled. Any other part maps to null and is left
            // untouched.
            default -> null;
        };
        if (modelPart == null) return;
        // keep == 1 means the blend is finished: leave the limb exactly as written.
        if (keep >= 1f) return;
        modelPart.xRot *= keep;
        modelPart.yRot *= keep;
        modelPart.zRot *= keep;
    }
}
