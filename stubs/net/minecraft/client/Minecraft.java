package net.minecraft.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;

import dev.tr7zw.notenoughanimations.api.NotEnoughAnimationsApi;
import dev.tr7zw.notenoughanimations.versionless.NEABaseMod;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwingAnimationType;

/**
 * Stand-in for the Minecraft client: fires CLIENT_STARTED, then renders its one player a frame,
 * one frame for each line of a scenario of key=value settings that persist to later lines.
 */
public class Minecraft {
    private static Minecraft instance;

    public final GameRenderer gameRenderer = new GameRenderer();
    public final Options options = new Options();
    public final AbstractClientPlayer player = new AbstractClientPlayer();
    private final PlayerModel model = new PlayerModel();
    private long frameMillis = 50;
    private float ageInTicks;

    public static Minecraft getInstance() {
        return instance;
    }

    /** Starts the client on a scenario; a bad line ends it with an IllegalArgumentException that names the line. */
    public static void start(BufferedReader scenario, PrintStream out) throws IOException, InterruptedException {
        instance = new Minecraft();
        out.println("NEA settings before CLIENT_STARTED: " + NEABaseMod.config);
        ClientLifecycleEvents.CLIENT_STARTED.fire(instance);
        out.println("NEA settings after CLIENT_STARTED: " + NEABaseMod.config);
        StringBuilder names = new StringBuilder("registered animations:");
        NotEnoughAnimationsApi.getAnimations().forEach(a -> names.append(' ').append(a.getClass().getSimpleName()));
        out.println(names);
        String line;
        for (int number = 1, frame = 1; (line = scenario.readLine()) != null; number++) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            for (String setting : line.trim().split("\\s+")) {
                try {
                    instance.set(setting);
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("scenario line " + number + ": " + setting + ": " + e.getMessage(), e);
                }
            }
            instance.render(frame++, out);
        }
    }

    private void set(String setting) {
        int eq = setting.indexOf('=');
        if (eq < 0) {
            throw new IllegalArgumentException("not key=value");
        }
        String key = setting.substring(0, eq);
        String value = setting.substring(eq + 1);
        switch (key) {
            case "pose" -> player.pose = Pose.valueOf(value);
            case "speed" -> player.walkAnimation.speed = Float.parseFloat(value);
            case "walkPos" -> player.walkAnimation.position = Float.parseFloat(value);
            case "sprinting", "inWater", "riding", "fallFlying", "sleeping", "climbing", "usingItem" -> {
                if (!value.equals("true") && !value.equals("false")) {
                    throw new IllegalArgumentException("not true or false");
                }
                if (value.equals("true")) {
                    player.flags.add(key);
                } else {
                    player.flags.remove(key);
                }
            }
            case "mainArm" -> player.mainArm = HumanoidArm.valueOf(value);
            case "mainHand" -> player.mainHand = new ItemStack(value);
            case "offHand" -> player.offHand = new ItemStack(value);
            case "swing" -> player.swing = Float.parseFloat(value);
            case "swingHand" -> player.swingHand = InteractionHand.valueOf(value);
            case "swingType" -> player.swingType = SwingAnimationType.valueOf(value);
            case "cameraYaw" -> gameRenderer.camera = new Camera(Float.parseFloat(value));
            case "camera" -> options.cameraType = CameraType.valueOf(value);
            case "pitch" -> player.pitch = Float.parseFloat(value);
            case "ms" -> frameMillis = Long.parseUnsignedLong(value);
            default -> throw new IllegalArgumentException("unknown key");
        }
    }

    private void render(int frame, PrintStream out) throws InterruptedException {
        Thread.sleep(frameMillis);
        ageInTicks += frameMillis / 50f;
        AvatarRenderState state = new AvatarRenderState();
        state.id = player.getId();
        state.pose = player.getPose();
        state.isCrouching = player.isCrouching();
        state.isPassenger = player.getVehicle() != null;
        state.isFallFlying = player.isFallFlying();
        state.isVisuallySwimming = player.getPose() == Pose.SWIMMING;
        state.bedOrientation = player.isSleeping() ? "bed" : null;
        state.walkAnimationSpeed = player.walkAnimation.speed();
        state.walkAnimationPos = player.walkAnimation.position();
        state.mainArm = player.getMainArm();
        state.swingAnimation = player.swing;
        state.currentSwing = player.isSwinging()
                ? new HumanoidRenderState.Swing(player.swingHand, new HumanoidRenderState.Animation(player.swingType)) : null;
        state.xRot = player.pitch;
        state.ageInTicks = ageInTicks;
        model.setupAnim(state);
        out.println("frame " + frame + " head=" + rotation(model.head) + " body=" + rotation(model.body)
                + " rightArm=" + rotation(model.rightArm) + " leftArm=" + rotation(model.leftArm)
                + " rightLeg=" + rotation(model.rightLeg) + " leftLeg=" + rotation(model.leftLeg)
                + " rightArmPos=" + position(model.rightArm) + " leftArmPos=" + position(model.leftArm)
                + String.format(Locale.ROOT, " yaw=%.2f", player.yRot));
    }

    private static String rotation(ModelPart part) {
        return String.format(Locale.ROOT, "%.4f,%.4f,%.4f", part.xRot, part.yRot, part.zRot);
    }

    private static String position(ModelPart part) {
        return String.format(Locale.ROOT, "%.4f,%.4f,%.4f", part.x, part.y, part.z);
    }

    public static final class GameRenderer {
        private Camera camera = new Camera(0);

        public Camera mainCamera() {
            return camera;
        }
    }

    /** The camera's yaw in degrees. */
    public record Camera(float yaw) {
    }

    public static final class Options {
        private CameraType cameraType = CameraType.FIRST_PERSON;

        public CameraType getCameraType() {
            return cameraType;
        }
    }

    public enum CameraType {
        FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

        /** The front view looks back at the player. */
        public boolean isMirrored() {
            return this == THIRD_PERSON_FRONT;
        }
    }
}
