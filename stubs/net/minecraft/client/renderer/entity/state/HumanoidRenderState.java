package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.SwingAnimationType;

/** Stand-in for Minecraft's HumanoidRenderState: the main arm and the swing under way. */
public class HumanoidRenderState {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    /** Swing progress, 0 (none) to 1. */
    public float swingAnimation;
    /** The swing under way, or null. */
    public Swing currentSwing;

    public record Swing(InteractionHand hand, Animation animation) {
    }

    public record Animation(SwingAnimationType type) {
    }
}
