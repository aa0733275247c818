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
    /** The one player the client renders; after remote=true it is a remote player and the local player is another. */
    private final AbstractClientPlayer renderedPlayer = new AbstractClientPlayer();
    /**
     * In Minecraft this field holds the LocalPlayer; here it is an AbstractClientPlayer, and
     * remote=true replaces it with a player other than the rendered one.
     */
    public AbstractClientPlayer player = renderedPlayer;
    private final PlayerModel model = new PlayerModel();
    private long frameMillis = 50;
    private float ageInTicks;

    /**
     * This gives null until start has run.
     */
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
            case "pose" -> renderedPlayer.pose = Pose.valueOf(value);
            case "speed" -> renderedPlayer.walkAnimation.speed = Float.parseFloat(value);
            case "walkPos" -> renderedPlayer.walkAnimation.position = Float.parseFloat(value);
            case "sprinting", "inWater", "riding", "fallFlying", "sleeping", "climbing", "usingItem" -> {
                if (flag(value)) {
                    renderedPlayer.flags.add(key);
                } else {
                    renderedPlayer.flags.remove(key);
                }
            }
            case "remote" -> player = flag(value) ? new AbstractClientPlayer() : renderedPlayer;
            case "mainArm" -> renderedPlayer.mainArm = HumanoidArm.valueOf(value);
            case "mainHand" -> renderedPlayer.mainHand = new ItemStack(value);
            case "offHand" -> renderedPlayer.offHand = new ItemStack(value);
            case "swing" -> renderedPlayer.swing = Float.parseFloat(value);
            case "swingHand" -> renderedPlayer.swingingArm = InteractionHand.valueOf(value);
            case "swingType" -> renderedPlayer.swingType = SwingAnimationType.valueOf(value);
            case "cameraYaw" -> gameRenderer.camera = new Camera(Float.parseFloat(value));
            case "camera" -> options.cameraType = CameraType.valueOf(value);
            case "pitch" -> renderedPlayer.pitch = Float.parseFloat(value);
            case "ms" -> frameMillis = Long.parseUnsignedLong(value);
            default -> throw new IllegalArgumentException("unknown key");
        }
    }

    private static boolean flag(String value) {
        if (!value.equals("true") && !value.equals("false")) {
            throw new IllegalArgumentException("not true or false");
        }
        return value.equals("true");
    }

    /** The rendered player, whom NEA's pass animates. */
    public AbstractClientPlayer renderedPlayer() {
        return renderedPlayer;
    }

    private void render(int frame, PrintStream out) throws InterruptedException {
        // The frame really sleeps its ms, and the age grows by ms / 50, so 700 ms gives 14 ticks;
        // Minecraft derives the age from its tick count and partial tick instead.
        Thread.sleep(frameMillis);
        ageInTicks += frameMillis / 50f;
        AvatarRenderState state = new AvatarRenderState();
        state.id = renderedPlayer.getId();
        state.pose = renderedPlayer.getPose();
        state.isCrouching = renderedPlayer.isCrouching();
        state.isPassenger = renderedPlayer.getVehicle() != null;
        state.isFallFlying = renderedPlayer.isFallFlying();
        state.isVisuallySwimming = renderedPlayer.getPose() == Pose.SWIMMING;
        // Any non-null value marks sleeping here; in Minecraft bedOrientation holds the bed's
        // Direction.
        state.bedOrientation = renderedPlayer.isSleeping() ? "bed" : null;
        state.walkAnimationSpeed = renderedPlayer.walkAnimation.speed();
        state.walkAnimationPos = renderedPlayer.walkAnimation.position();
        state.mainArm = renderedPlayer.getMainArm();
        state.swingAnimation = renderedPlayer.swing;
        state.currentSwing = renderedPlayer.isSwinging()
                ? new HumanoidRenderState.Swing(renderedPlayer.swingingArm, new HumanoidRenderState.Animation(renderedPlayer.swingType)) : null;
        state.xRot = renderedPlayer.pitch;
        state.ageInTicks = ageInTicks;
        model.setupAnim(state);
        out.println("frame " + frame + " head=" + rotation(model.head) + " body=" + rotation(model.body)
                + " rightArm=" + rotation(model.rightArm) + " leftArm=" + rotation(model.leftArm)
                + " rightLeg=" + rotation(model.rightLeg) + " leftLeg=" + rotation(model.leftLeg)
                + " rightArmPos=" + position(model.rightArm) + " leftArmPos=" + position(model.leftArm)
                + String.format(Locale.ROOT, " yaw=%.2f", renderedPlayer.yRot));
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
