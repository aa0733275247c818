package com.raltetra.playeranimations.animations;

import dev.tr7zw.notenoughanimations.access.PlayerData;
import dev.tr7zw.notenoughanimations.api.BasicAnimation;
import dev.tr7zw.notenoughanimations.versionless.animations.BodyPart;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Pose;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * While crouching, folds the body's rotation into the head so the head's
 * Euler angles hold the combined body and look rotation.
 */
public class CrouchHeadRotationAnimation extends BasicAnimation {

    /**
     * Only the head is claimed. apply still checks, because the part is passed in by the caller.
     */
    private final BodyPart[] parts = new BodyPart[]{ BodyPart.HEAD };

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isValid(AbstractClientPlayer player, PlayerData data) {
        return player.getPose() == Pose.CROUCHING
                && player.getVehicle() == null
                && !player.isSleeping();
    }

    @Override
    public BodyPart[] getBodyParts(AbstractClientPlayer player, PlayerData data) {
        return parts;
    }

    /**
     * 10000 is above CrouchEnterBlendAnimation's 9000.
     */
    @Override
    public int getPriority(AbstractClientPlayer player, PlayerData data) {
        // High priority so the head correction comes after other head animations.
        return 10000;
    }

    @Override
    public void apply(AbstractClientPlayer player, PlayerData data, PlayerModel model, BodyPart part,
                      float tickDelta, float ageInTicks) {
        if (part != BodyPart.HEAD) return;

        // Compose body and head rotations and write the result back as Euler angles.
        Quaternionf world = new Quaternionf()
                .rotationZYX(model.body.zRot, model.body.yRot, model.body.xRot)
                .mul(new Quaternionf().rotationZYX(model.head.zRot, model.head.yRot, model.head.xRot));
        // getEulerAnglesZYX uses the same ZYX order as rotationZYX above. The components can
        // therefore go straight back into xRot, yRot and zRot. The body's own angles are read but
        // not changed.
        Vector3f correctedHead = world.getEulerAnglesZYX(new Vector3f());

        model.head.xRot = correctedHead.x;
        model.head.yRot = correctedHead.y;
        model.head.zRot = correctedHead.z;
    }
}
