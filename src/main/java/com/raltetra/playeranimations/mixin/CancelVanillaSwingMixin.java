package com.raltetra.playeranimations.mixin;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.SwingAnimationType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class CancelVanillaSwingMixin<T extends HumanoidRenderState> {

	/** Keeps vanilla's attack animation off the body, legs and idle arm, and replaces the main-hand swing with a scaled strike curve.*/
	@Unique private static final float DPA_ATTACK_RAISE = 1.38f;
	/**
	 * Phase boundaries in swing progress 0 to 1: rise until 0.13, hold until 0.18, ease back until
	 * 0.58, then rest.
	 */
	@Unique private static final float DPA_RISE_END = 0.13f;
	@Unique private static final float DPA_HOLD_END = 0.18f;
	@Unique private static final float DPA_RETURN_END = 0.58f;

	@Shadow public ModelPart body;
	@Shadow public ModelPart rightArm;
	@Shadow public ModelPart leftArm;
	@Shadow public ModelPart rightLeg;
	@Shadow public ModelPart leftLeg;

	/** Rotations of body, arms and legs before setupAttackAnimation poses them.*/
	@Unique private float dpa$bodyX, dpa$bodyY, dpa$bodyZ;
	@Unique private float dpa$leftArmX, dpa$leftArmY, dpa$leftArmZ;
	@Unique private float dpa$rightArmX, dpa$rightArmY, dpa$rightArmZ;
	@Unique private float dpa$leftLegX, dpa$leftLegY, dpa$leftLegZ;
	@Unique private float dpa$rightLegX, dpa$rightLegY, dpa$rightLegZ;
	/** Rest x/z positions of both arms, restored after setupAttackAnimation.*/
	@Unique private float dpa$leftArmPosX, dpa$leftArmPosZ;
	@Unique private float dpa$rightArmPosX, dpa$rightArmPosZ;
	@Unique private boolean dpa$keepRightArm;
	/** Swing progress and whether the scaled strike is applied in the TAIL.*/
	@Unique private float dpa$attackTime;
	@Unique private boolean dpa$tweakAttack;

	/**
	 * Runs before setupAttackAnimation writes anything, so the saved values are this frame's
	 * pre-attack pose.
	 */
	@Inject(method = "setupAttackAnimation", at = @At("HEAD"))
	private void dpa$capturePose(T state, CallbackInfo ci) {
		this.dpa$bodyX = this.body.xRot;
		this.dpa$bodyY = this.body.yRot;
		this.dpa$bodyZ = this.body.zRot;
		this.dpa$leftArmX = this.leftArm.xRot;
		this.dpa$leftArmY = this.leftArm.yRot;
		this.dpa$leftArmZ = this.leftArm.zRot;
		this.dpa$rightArmX = this.rightArm.xRot;
		this.dpa$rightArmY = this.rightArm.yRot;
		this.dpa$rightArmZ = this.rightArm.zRot;
		this.dpa$leftLegX = this.leftLeg.xRot;
		this.dpa$leftLegY = this.leftLeg.yRot;
		this.dpa$leftLegZ = this.leftLeg.zRot;
		this.dpa$rightLegX = this.rightLeg.xRot;
		this.dpa$rightLegY = this.rightLeg.yRot;
		this.dpa$rightLegZ = this.rightLeg.zRot;
		this.dpa$leftArmPosX = this.leftArm.x;
		this.dpa$leftArmPosZ = this.leftArm.z;
		this.dpa$rightArmPosX = this.rightArm.x;
		this.dpa$rightArmPosZ = this.rightArm.z;
		// A main-hand swing attacks with the main arm, an off-hand swing with the other one.
		this.dpa$keepRightArm = (state.mainArm == HumanoidArm.RIGHT)
				== (state.currentSwing == null || state.currentSwing.hand() == InteractionHand.MAIN_HAND);
		this.dpa$attackTime = state.swingAnimation;
		// Only main-hand WHACK swings get the scaled strike; other swings keep vanilla's arm pose.
		this.dpa$tweakAttack = state.currentSwing != null
				&& state.currentSwing.hand() == InteractionHand.MAIN_HAND
				&& state.currentSwing.animation().type() == SwingAnimationType.WHACK;
	}

	@Inject(method = "setupAttackAnimation", at = @At("TAIL"))
	private void dpa$restoreNonAttackingParts(T state, CallbackInfo ci) {
		// Yaw setupAttackAnimation added to the body; taken back off the attacking arm below.
		float attackBodyYaw = this.body.yRot - this.dpa$bodyY;
		// Restore body and legs to their pre-attack pose.
		this.body.xRot = dpa$bodyX;
		this.body.yRot = dpa$bodyY;
		this.body.zRot = dpa$bodyZ;
		this.leftLeg.xRot = dpa$leftLegX;
		this.leftLeg.yRot = dpa$leftLegY;
		this.leftLeg.zRot = dpa$leftLegZ;
		this.rightLeg.xRot = dpa$rightLegX;
		this.rightLeg.yRot = dpa$rightLegY;
		this.rightLeg.zRot = dpa$rightLegZ;
		if (dpa$keepRightArm) {
			// Right arm attacking: setupAttackAnimation animates `rightArm`.
			this.leftArm.xRot = dpa$leftArmX;
			this.leftArm.yRot = dpa$leftArmY;
			this.leftArm.zRot = dpa$leftArmZ;
			this.leftArm.x = dpa$leftArmPosX;
			this.leftArm.z = dpa$leftArmPosZ;
			this.rightArm.x = dpa$rightArmPosX;
			this.rightArm.z = dpa$rightArmPosZ;
			// The attacking arm keeps the pitch and roll setupAttackAnimation gave it. Only its
			// position and the yaw added to the body are taken back.
			this.rightArm.yRot -= attackBodyYaw;
		} else {
			// Left arm attacking — setupAttackAnimation animates `leftArm`.
			this.rightArm.xRot = dpa$rightArmX;
			this.rightArm.yRot = dpa$rightArmY;
			this.rightArm.zRot = dpa$rightArmZ;
			this.rightArm.x = dpa$rightArmPosX;
			this.rightArm.z = dpa$rightArmPosZ;
			this.leftArm.x = dpa$leftArmPosX;
			this.leftArm.z = dpa$leftArmPosZ;
			this.leftArm.yRot -= attackBodyYaw;
		}
		// A progress of 0 means no swing is under way, so the attacking arm's pose is left as
		// setupAttackAnimation set it.
		if (dpa$tweakAttack && dpa$attackTime > 0.0f) {
			ModelPart attackArm = dpa$keepRightArm ? this.rightArm : this.leftArm;
			float t = Mth.clamp(dpa$attackTime, 0.0f, 1.0f);
			float inv = 1.0f - t;
			// Undo vanilla's swing raise (eased with 1-(1-t)^4) and apply the strike curve instead.
			float vanillaEase = 1.0f - inv * inv * inv * inv;
			// Example at t=0.5: ease 0.9375, raise 1.2·sin(0.9375π) ≈ 0.234, strike 1.38·0.36 ≈
			// 0.497, so xRot changes by about −0.263.
			float vanillaRaise = 1.2f * Mth.sin(vanillaEase * (float) Math.PI);
			attackArm.xRot += vanillaRaise - DPA_ATTACK_RAISE * dpa$strikeCurve(t);
		}
	}

	/** Strike curve over swing progress: quick rise, brief hold, then eases back to rest by DPA_RETURN_END.*/
	@Unique private static float dpa$strikeCurve(float t) {
		// Ease-out rise: t=0.065 gives u=0.5 and a value of 0.75. The value reaches 1 exactly at
		// DPA_RISE_END, so the hold starts without a jump.
		if (t < DPA_RISE_END) {
			float u = t / DPA_RISE_END;
			return 1.0f - (1.0f - u) * (1.0f - u);
		}
		if (t < DPA_HOLD_END) {
			return 1.0f;
		}
		// Ease-in fall from 1 to 0. Past DPA_RETURN_END the curve stays 0 for the rest of the
		// swing.
		if (t < DPA_RETURN_END) {
			float u = (t - DPA_HOLD_END) / (DPA_RETURN_END - DPA_HOLD_END);
			return 1.0f - u * u;
		}
		return 0.0f;
	}
}
