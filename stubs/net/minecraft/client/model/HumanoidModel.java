package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

/** Stand-in for Minecraft's HumanoidModel: the parts and a plain vanilla-like attack pose. */
public class HumanoidModel<T extends HumanoidRenderState> {
    public ModelPart head = new ModelPart();
    public ModelPart body = new ModelPart();
    public ModelPart rightArm = new ModelPart();
    public ModelPart leftArm = new ModelPart();
    public ModelPart rightLeg = new ModelPart();
    public ModelPart leftLeg = new ModelPart();

    /**
     * Turns the body with the swing, moves both arms' positions and yaw with it, and raises the
     * attacking arm by 1.2 sin(pi (1 - (1 - t)^4)).
     */
    protected void setupAttackAnimation(T state) {
        float t = state.swingAnimation;
        if (t <= 0) {
            return;
        }
        boolean mainHand = state.currentSwing == null || state.currentSwing.hand() == InteractionHand.MAIN_HAND;
        boolean right = (state.mainArm == HumanoidArm.RIGHT) == mainHand;
        body.yRot = (float) Math.sin(Math.sqrt(t) * 2 * Math.PI) * (right ? 0.2f : -0.2f);
        rightArm.z = (float) Math.sin(body.yRot) * 5;
        rightArm.x = (float) -Math.cos(body.yRot) * 5;
        leftArm.z = -rightArm.z;
        leftArm.x = -rightArm.x;
        rightArm.yRot += body.yRot;
        leftArm.yRot += body.yRot;
        float rest = (1 - t) * (1 - t) * (1 - t) * (1 - t);
        (right ? rightArm : leftArm).xRot -= 1.2f * (float) Math.sin((1 - rest) * Math.PI);
    }
}
