package net.minecraft.client.player;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwingAnimationType;

/** Stand-in for Minecraft's client player: plain fields that the scenario sets, read through the getters the mod calls. */
public class AbstractClientPlayer {
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    /** Names of the flags that are on: sprinting, inWater, riding, fallFlying, sleeping, climbing, usingItem. */
    public final Set<String> flags = new HashSet<>();
    public Pose pose = Pose.STANDING;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;
    public float swing, pitch;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public SwingAnimationType swingType = SwingAnimationType.WHACK;
    public float yRot, yRotO, yBodyRot, yBodyRotO;

    public int getId() {
        // Always 1 in this stub, unlike Minecraft, where each entity gets its own id.
        return 1;
    }

    public Pose getPose() {
        return pose;
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    public boolean isSprinting() {
        return flags.contains("sprinting");
    }

    public boolean isInWater() {
        return flags.contains("inWater");
    }

    /** The stand-in has no other entities: any non-null value means riding. */
    public Object getVehicle() {
        return flags.contains("riding") ? this : null;
    }

    public boolean isFallFlying() {
        return flags.contains("fallFlying");
    }

    public boolean isSleeping() {
        return flags.contains("sleeping");
    }

    public boolean onClimbable() {
        return flags.contains("climbing");
    }

    public boolean isUsingItem() {
        return flags.contains("usingItem");
    }

    public boolean isSwinging() {
        return swing > 0;
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    public void setYRot(float yRot) {
        // Stores any value, NaN or infinity included, whereas Minecraft's Entity.setYRot ignores a
        // non-finite angle.
        this.yRot = yRot;
    }

    public static final class WalkAnimationState {
        public float speed, position;

        public float speed() {
            return speed;
        }

        public float position() {
            return position;
        }
    }
}
