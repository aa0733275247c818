/*
 * Drives the arms and legs of a standing player who is barely moving: no crouch, sprint, item use,
 * vehicle, sleep or climbing, and a walk speed of at most 0.35. Each call marks the player as IDLE
 * in PoseBlend, so PoseBlend.apply can notice a switch from another regime and ease it. Rotations
 * that earlier animations wrote are pulled part of the way toward idle targets rather than
 * replaced, and the held-item pitch from HeldItemArmOffset is added on top.
 */
package com.raltetra.playeranimations.animations;

import dev.tr7zw.notenoughanimations.access.PlayerData;
import dev.tr7zw.notenoughanimations.api.BasicAnimation;
import dev.tr7zw.notenoughanimations.versionless.animations.BodyPart;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;

/**
 * Idle pose for a still, standing player: blends arms and legs toward a slight
 * sway and spread, with an extra forward offset for arms holding an item.
 */
public class IdleHeldItemAnimation extends BasicAnimation {

    /**
     * Because the limit is above zero, the idle pose can take over while the walk cycle is still
     * slowing down.
     */
    private static final float STOPPING_SPEED = 0.35F;
    private static final float ARM_SEPARATION = 0.05F;
    private static final float IDLE_SWAY = 0.03F;
    /**
     * In radians per tick, so one sway cycle takes 2π/0.11, about 57 ticks.
     */
    private static final float IDLE_SWAY_SPEED = 0.11F;

    private final BodyPart[] parts = new BodyPart[]{
            BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM,
            BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG
    };

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isValid(AbstractClientPlayer player, PlayerData data) {
        return player.getPose() == Pose.STANDING
                && !player.isCrouching()
                && !player.isSprinting()
                && !player.isUsingItem()
                && player.getVehicle() == null
                && !player.isSleeping()
                && !player.onClimbable()
                && player.walkAnimation.speed() <= STOPPING_SPEED;
    }

    @Override
    public BodyPart[] getBodyParts(AbstractClientPlayer player, PlayerData data) {
        return parts;
    }

    @Override
    public int getPriority(AbstractClientPlayer player, PlayerData data) {
        return 4000;
    }

    @Override
    public void apply(AbstractClientPlayer player, PlayerData data, PlayerModel model, BodyPart part,
                      float tickDelta, float ageInTicks) {
        // Called once for each of the four parts per frame; the map keeps one entry per entity id,
        // so the repeated puts leave the same single mark for PoseBlend.apply to remove.
        PoseBlend.mark(player.getId(), PoseBlend.Regime.IDLE);

        // The right arm uses +idleSway and the left arm -idleSway, so the arms sway in opposite
        // directions.
        float idleSway = Mth.sin(ageInTicks * IDLE_SWAY_SPEED) * IDLE_SWAY;
        // Null when not swinging, so neither arm is skipped. An off-hand swing moves the other arm.
        HumanoidArm swingingArm = !player.isSwinging() ? null : player.swingingArm == InteractionHand.MAIN_HAND
                ? player.getMainArm() : player.getMainArm().getOpposite();

        if (part == BodyPart.RIGHT_ARM) {
            // The swinging arm is left as written, so the swing is not pulled toward the idle
            // pose.
            if (swingingArm == HumanoidArm.RIGHT) return;
            // Each rotation moves 45% of the way toward its target, then the held-item offset is
            // added unscaled. Example: xRot 0.4 with idleSway 0 gives 0.4 + 0.45 × (0 − 0.4) =
            // 0.22, or -0.06 with an item in that hand.
            model.rightArm.xRot = Mth.lerp(0.45F, model.rightArm.xRot, idleSway)
                    + HeldItemArmOffset.forArm(player, true);
            model.rightArm.yRot = Mth.lerp(0.45F, model.rightArm.yRot, 0.0F);
            // The left side uses the negated targets, so the two arms tilt as mirror images; the
            // legs below do the same.
            model.rightArm.zRot = Mth.lerp(0.45F, model.rightArm.zRot, ARM_SEPARATION);
        } else if (part == BodyPart.LEFT_ARM) {
            if (swingingArm == HumanoidArm.LEFT) return;
            model.leftArm.xRot = Mth.lerp(0.45F, model.leftArm.xRot, -idleSway)
                    + HeldItemArmOffset.forArm(player, false);
            model.leftArm.yRot = Mth.lerp(0.45F, model.leftArm.yRot, 0.0F);
            model.leftArm.zRot = Mth.lerp(0.45F, model.leftArm.zRot, -ARM_SEPARATION);
        } else if (part == BodyPart.RIGHT_LEG) {
            // Legs are never skipped and have no sway; only their pitch and yaw are pulled toward
            // 0.
            model.rightLeg.xRot = Mth.lerp(0.45F, model.rightLeg.xRot, 0.0F);
            model.rightLeg.yRot = Mth.lerp(0.45F, model.rightLeg.yRot, 0.0F);
            model.rightLeg.zRot = Mth.lerp(0.45F, model.rightLeg.zRot, ARM_SEPARATION);
        } else if (part == BodyPart.LEFT_LEG) {
            model.leftLeg.xRot = Mth.lerp(0.45F, model.leftLeg.xRot, 0.0F);
            model.leftLeg.yRot = Mth.lerp(0.45F, model.leftLeg.yRot, 0.0F);
            model.leftLeg.zRot = Mth.lerp(0.45F, model.leftLeg.zRot, -ARM_SEPARATION);
        }
    }
}
