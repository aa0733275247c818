/*
 * Gives the extra forward pitch for one arm, which is non-zero only when the hand on that side
 * holds an item.
 */
package com.raltetra.playeranimations.animations;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.HumanoidArm;

final class HeldItemArmOffset {
    /**
     * Forward pitch offset applied to an arm that holds an item.
     */
    static final float HELD_ARM_FORWARD = 0.28F;

    private HeldItemArmOffset() {
    }

    static float forArm(AbstractClientPlayer player, boolean rightArm) {
        HumanoidArm mainArm = player.getMainArm();
        boolean mainHandFilled = !player.getMainHandItem().isEmpty();
        boolean offHandFilled = !player.getOffhandItem().isEmpty();
        boolean holdsItem;
        if (rightArm) {
            // The main hand is on the main arm's side and the off hand on the other side, so for a
            // left-handed player the right arm checks the off-hand item.
            holdsItem = mainArm == HumanoidArm.RIGHT ? mainHandFilled : offHandFilled;
        } else {
            holdsItem = mainArm == HumanoidArm.LEFT ? mainHandFilled : offHandFilled;
        }
        // Example: a right-handed player with a sword in the main hand and an empty off hand gets
        // -0.28 for the right arm and 0 for the left.
        return holdsItem ? -HELD_ARM_FORWARD : 0.0F;
    }
}
