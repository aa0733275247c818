package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.Pose;

/** Stand-in for Minecraft's AvatarRenderState: what one frame knows of the player it draws. */
public class AvatarRenderState extends HumanoidRenderState {
    public int id;
    public Pose pose = Pose.STANDING;
    public boolean isCrouching, isPassenger, isFallFlying, isVisuallySwimming, isAutoSpinAttack, isUpsideDown;
    /** Non-null while the player lies in a bed (the stand-in has no direction type). */
    public Object bedOrientation;
    public float walkAnimationSpeed, walkAnimationPos;
    /** Look pitch in degrees, and the player's age in ticks. */
    public float xRot, ageInTicks;
}
