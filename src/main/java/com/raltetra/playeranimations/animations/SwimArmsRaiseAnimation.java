/*
 * While the player is in the swimming pose, moves both arms through a repeating raise cycle and,
 * in water, scales the legs' existing pitch by 1.5. isValid has a side effect: for the local
 * player in water it snaps the player's yaw and body yaw to the camera's yaw. All body parts are
 * claimed, but apply changes only the arms and legs and leaves the head and body as they were
 * written.
 */
package com.raltetra.playeranimations.animations;

import dev.tr7zw.notenoughanimations.access.PlayerData;
import dev.tr7zw.notenoughanimations.api.BasicAnimation;
import dev.tr7zw.notenoughanimations.versionless.animations.BodyPart;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;

public class SwimArmsRaiseAnimation extends BasicAnimation {

    /**
     * Lower and upper bounds, in radians, of the arm zRot cycle.
     */
    private static final float ARM_LOW = 1.1170107F;
    private static final float ARM_HIGH = 3.577925F;
    private static final float ARM_SPEED = 0.3f;
    private static final float RIGHT_ARM_TURN = Mth.HALF_PI;
    private static final float LEFT_ARM_TURN = Mth.HALF_PI;
    private static final float RIGHT_ARM_Y = 1.0f;
    private static final float LEFT_ARM_Y = 0.0f;
    private static final float SWIM_LEG_TRAVEL = 1.5f;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isValid(AbstractClientPlayer player, PlayerData data) {
        if (player.getPose() != Pose.SWIMMING) {
            return false;
        }

        // In water, turn the local player's body to face the camera direction.
        if (player.isInWater() && player == Minecraft.getInstance().player) {
            // isValid also turns the local player to the camera yaw whenever it is checked while in
            // water. Both the current and previous (O) values are set, so interpolation between
            // them adds no turn. A mirrored camera faces the player, hence the extra 180 degrees.
            float bodyYaw = Minecraft.getInstance().gameRenderer.mainCamera().yaw();
            if (Minecraft.getInstance().options.getCameraType().isMirrored()) {
                bodyYaw += 180f;
            }
            player.setYRot(bodyYaw);
            player.yRotO = bodyYaw;
            player.yBodyRot = bodyYaw;
            player.yBodyRotO = bodyYaw;
        }

        return true;
    }

    @Override
    public BodyPart[] getBodyParts(AbstractClientPlayer player, PlayerData data) {
        // apply returns early for HEAD and BODY, so those parts keep whatever rotation was already
        // written.
        return BodyPart.values();
    }

    @Override
    public int getPriority(AbstractClientPlayer player, PlayerData data) {
        return 3700;
    }

    @Override
    public void apply(AbstractClientPlayer player, PlayerData data, PlayerModel model, BodyPart part, float tickDelta, float ageInTicks) {
        if (part == BodyPart.LEFT_LEG || part == BodyPart.RIGHT_LEG) {
            // Outside water, for example when in the swimming pose on land, the legs are left
            // unchanged.
            if (!player.isInWater()) return;
            if (part == BodyPart.LEFT_LEG)
                model.leftLeg.xRot *= SWIM_LEG_TRAVEL;
            else
                model.rightLeg.xRot *= SWIM_LEG_TRAVEL;
            return;
        }

        if (part != BodyPart.LEFT_ARM && part != BodyPart.RIGHT_ARM) return;

        // t = 0.5 − 0.5·cos(age × 0.3) goes from 0 to 1 and back every 2π/0.3, about 20.9 ticks.
        // Age 0 gives ARM_LOW, and about 10.5 ticks gives ARM_HIGH.
        float t = 0.5f - 0.5f * Mth.cos(ageInTicks * ARM_SPEED);
        float angle = Mth.lerp(t, ARM_LOW, ARM_HIGH);

        // Both arms are written on each arm call, so the LEFT_ARM and RIGHT_ARM calls give the
        // same result whatever order they come in.
        model.rightArm.xRot = 0;
        model.rightArm.yRot = RIGHT_ARM_TURN;
        model.rightArm.zRot = angle + 0.2f;
        // This sets the arm's pivot height as well as its rotation, with a different value for
        // each side.
        model.rightArm.y = RIGHT_ARM_Y;

        model.leftArm.xRot = 0;
        model.leftArm.yRot = LEFT_ARM_TURN * 3f;
        model.leftArm.zRot = -angle;
        model.leftArm.y = LEFT_ARM_Y;
    }
}
