package net.minecraft.client.model.player;

import dev.tr7zw.notenoughanimations.api.NotEnoughAnimationsApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

/**
 * Stand-in for Minecraft's PlayerModel: setupAnim writes a plain vanilla-like pose (look pitch,
 * gait swing, crouch, swim kick), runs setupAttackAnimation, then NEA's animation pass.
 */
public class PlayerModel extends HumanoidModel<AvatarRenderState> {

    public void setupAnim(AvatarRenderState state) {
        head.reset(0, 0, 0);
        body.reset(0, 0, 0);
        rightArm.reset(-5, 2, 0);
        leftArm.reset(5, 2, 0);
        rightLeg.reset(-1.9f, 12, 0);
        leftLeg.reset(1.9f, 12, 0);
        head.xRot = (float) Math.toRadians(state.xRot);
        float gait = (float) Math.cos(state.walkAnimationPos * 0.6662f) * state.walkAnimationSpeed;
        rightArm.xRot = -gait;
        leftArm.xRot = gait;
        rightLeg.xRot = 1.4f * gait;
        leftLeg.xRot = -1.4f * gait;
        if (state.isCrouching) {
            body.xRot = 0.5f;
            rightArm.xRot += 0.4f;
            leftArm.xRot += 0.4f;
        }
        if (state.isVisuallySwimming) {
            float kick = 0.3f * (float) Math.cos(state.ageInTicks * 0.33333334f);
            rightLeg.xRot = -kick;
            leftLeg.xRot = kick;
        }
        setupAttackAnimation(state);
        // Unlike Minecraft's PlayerModel, which knows nothing of the mod, this stub calls the
        // mod's animation pass itself, passing ageInTicks's fractional part third.
        NotEnoughAnimationsApi.animate(Minecraft.getInstance().renderedPlayer(), this, state.ageInTicks % 1, state.ageInTicks);
    }
}
