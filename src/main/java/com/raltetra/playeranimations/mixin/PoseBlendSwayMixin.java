package com.raltetra.playeranimations.mixin;

import com.raltetra.playeranimations.animations.PendulumSway;
import com.raltetra.playeranimations.animations.PoseBlend;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public abstract class PoseBlendSwayMixin {

	/**
	 * Runs after NEA's animation pass, so it reads this frame's IDLE/WALK mark and final limb pose:
	 * eases regime switches, then tilts the body with the walk cycle.
	 */
	@Inject(method = "setupAnim", at = @At("TAIL"))
	private void dpa$blendAndSway(AvatarRenderState state, CallbackInfo ci) {
		PlayerModel model = (PlayerModel) (Object) this;
		PoseBlend.apply(model, state);
		model.body.zRot += PendulumSway.computeTilt(state);
	}
}
