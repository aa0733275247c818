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

public class WalkRunAnimation extends BasicAnimation {

	/**
	 * Max arm pitch swing amplitude in radians.
	 */
	private static final float ARM_SWING_ANGLE = 1.05f;
	/**
	 * Fraction of the swing applied to the legs.
	 */
	private static final float LEG_SWING_FACTOR = 0.78f;
	/**
	 * Small static Z tilt applied to each arm, in radians.
	 */
	private static final float ARM_SEPARATION = 0.05f;
	/**
	 * Small static Z tilt applied to each leg, in radians.
	 */
	private static final float LEG_SEPARATION = 0.0225f;

	/**
	 * Scales the walk-cycle phase while walking.
	 */
	private static final float WALK_PHASE_SCALE = 0.7f;
	/**
	 * Scales the walk-cycle phase while sprinting.
	 */
	static final float SPRINT_PHASE_SCALE = 0.8f;

	private final BodyPart[] parts = new BodyPart[] { BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM, BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG,
			BodyPart.BODY, BodyPart.HEAD };

	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Standing, moving players only; crouching, riding, gliding, sleeping and climbing players are excluded.
	 */
	@Override
	public boolean isValid(AbstractClientPlayer entity, PlayerData data) {
		// Walk speed must exceed 0.01, so a player standing still never runs this animation.
		return entity.getPose() == Pose.STANDING && !entity.isCrouching() && entity.getVehicle() == null
				&& !entity.isFallFlying() && !entity.isSleeping() && !entity.onClimbable()
				&& entity.walkAnimation.speed() > 0.01f;
	}

	@Override
	public BodyPart[] getBodyParts(AbstractClientPlayer entity, PlayerData data) {
		return parts;
	}

	/**
	 * Higher-priority animations can override the body parts this one drives.
	 */
	@Override
	public int getPriority(AbstractClientPlayer entity, PlayerData data) {
		return 100;
	}

	@Override
	public void apply(AbstractClientPlayer entity, PlayerData data, PlayerModel model, BodyPart part, float tickDelta,
			float ageInTicks) {
		PoseBlend.mark(entity.getId(), PoseBlend.Regime.WALK);
		float movementSpeed = entity.walkAnimation.speed();
		// Speeds 0.2 to 0.3 blend from walk to sprint phase scale: speed 0.25 gives blend 0.5 and
		// phase scale 0.75. At or below 0.2 the walk scale is used as is.
		float sprintBlend = Mth.clamp((movementSpeed - 0.2f) / 0.1f, 0.0f, 1.0f);
		float phaseScale = Mth.lerp(sprintBlend, WALK_PHASE_SCALE, SPRINT_PHASE_SCALE);
		float phase = entity.walkAnimation.position() * phaseScale;
		// Cosine gait cycle scaled by movement speed.
		float swing = Mth.cos(phase * 0.6662F) * movementSpeed;
		// Null when not swinging. Otherwise it is the swinging arm (the main arm, or the other one for
		// an off-hand swing), which this animation leaves alone.
		HumanoidArm attackArm = !entity.isSwinging() ? null : entity.swingingArm == InteractionHand.MAIN_HAND
				? entity.getMainArm() : entity.getMainArm().getOpposite();

		switch (part) {
			case RIGHT_ARM:
				// Returns without writing, so the swinging arm keeps whatever pose was set for it
				// elsewhere.
				if (attackArm == HumanoidArm.RIGHT) { return; }
				model.rightArm.xRot = (-swing * ARM_SWING_ANGLE) + HeldItemArmOffset.forArm(entity, true);
				model.rightArm.zRot = ARM_SEPARATION;
				break;
			case LEFT_ARM:
				if (attackArm == HumanoidArm.LEFT) { return; }
				model.leftArm.xRot = (swing * ARM_SWING_ANGLE) + HeldItemArmOffset.forArm(entity, false);
				model.leftArm.zRot = -ARM_SEPARATION;
				break;
			case LEFT_LEG:
				// The left leg takes the same sign as the right arm, so each leg moves with the
				// opposite arm.
				model.leftLeg.xRot = -swing * LEG_SWING_FACTOR;
				model.leftLeg.zRot = -LEG_SEPARATION;
				break;
			case RIGHT_LEG:
				model.rightLeg.xRot = swing * LEG_SWING_FACTOR;
				model.rightLeg.zRot = LEG_SEPARATION;
				break;
			default:
				break;
		}
	}
}
