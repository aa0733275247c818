/*
 * An animation that never acts: isEnabled and isValid both return false and apply is empty, so it
 * never changes the model even though it is registered. getBodyParts still reports the main-hand
 * arm, and the priority is 0.
 */
package com.raltetra.playeranimations.animations;

import dev.tr7zw.notenoughanimations.access.PlayerData;
import dev.tr7zw.notenoughanimations.api.BasicAnimation;
import dev.tr7zw.notenoughanimations.versionless.animations.BodyPart;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.HumanoidArm;

public class SwingAttackAnimation extends BasicAnimation {

    // Disabled: never enabled or valid, so it never drives the arm.

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isValid(AbstractClientPlayer player, PlayerData data) {
        return false;
    }

    @Override
    public BodyPart[] getBodyParts(AbstractClientPlayer player, PlayerData data) {
        // Allocates a new one-element array on each call: RIGHT_ARM when the main arm is right,
        // otherwise LEFT_ARM.
        return player.getMainArm() == HumanoidArm.RIGHT
                ? new BodyPart[] { BodyPart.RIGHT_ARM }
                : new BodyPart[] { BodyPart.LEFT_ARM };
    }

    @Override
    public int getPriority(AbstractClientPlayer player, PlayerData data) {
        return 0;
    }

    @Override
    public void apply(AbstractClientPlayer player, PlayerData data, PlayerModel model, BodyPart part, float tickDelta, float ageInTicks) {
    }
}
