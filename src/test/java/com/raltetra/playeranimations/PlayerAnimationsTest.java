/*
 * Drives the whole client through Launch.run with a text scenario, one line per rendered frame,
 * and checks pose numbers parsed from the printed "frame N" lines. run returns everything printed,
 * get pulls one key's comma-separated values out of one frame, and the small helpers recompute the
 * formulas the expectations are built from. Settings on a scenario line persist, so later lines
 * state only what changes. Each frame adds its ms (default 50) to the age at one tick per 50 ms,
 * which is how the tests arrive at the ages they pass to idleSway.
 */
package com.raltetra.playeranimations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.loader.Launch;

import org.junit.jupiter.api.Test;

/**
 * Every test starts the client as the program does (the loader boots real Mixin and the mod, the
 * client fires CLIENT_STARTED and renders the scenario's frames) and reads the printed pose.
 * Expected values follow the mod's own formulas; times use wide margins.
 */
class PlayerAnimationsTest {
    /**
     * Values are printed with four decimals, so a printed number can differ from its float by up
     * to 5e-5; 3e-4 leaves margin above that rounding.
     */
    private static final float EPS = 3e-4f;
    /**
     * 0.4 degrees, about 0.00698 radians: the tilt helper reaches it only when the sine and the
     * weight are both 1.
     */
    private static final float MAX_TILT = (float) Math.toRadians(0.4);

    /** The attack raise that the stand-in's setupAttackAnimation adds at swing progress t. */
    private static float vanillaRaise(double t) {
        // At t = 0.5: 1 − 0.5⁴ = 0.9375 and sin(0.9375π) ≈ 0.195, so the raise is about 0.234; it
        // is 0 at both t = 0 and t = 1.
        return (float) (1.2 * Math.sin((1 - Math.pow(1 - t, 4)) * Math.PI));
    }

    /**
     * Launch.run defines game and mod classes in a new class loader on each call, so their static
     * fields start over for every test; an exception from a bad scenario line comes out of here.
     */
    private static String run(String scenario) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream flushes on each println and both ends use UTF-8, so the string holds exactly
        // what was printed.
        Launch.run(new BufferedReader(new StringReader(scenario)), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** The three numbers a frame printed for a key, e.g. rightArm gives xRot, yRot, zRot. */
    private static float[] get(String out, int frame, String key) {
        for (String line : out.split("\n")) {
            // The trailing space keeps frame 1 from also matching the lines of frames 10 and up.
            if (line.startsWith("frame " + frame + " ")) {
                for (String field : line.split(" ")) {
                    // Including the equals sign keeps "rightArm" from matching "rightArmPos".
                    if (field.startsWith(key + "=")) {
                        // yaw prints one value and gives a one-element array; the other keys give
                        // three.
                        String[] parts = field.substring(key.length() + 1).split(",");
                        float[] values = new float[parts.length];
                        for (int i = 0; i < parts.length; i++) {
                            values[i] = Float.parseFloat(parts[i]);
                        }
                        return values;
                    }
                }
            }
        }
        // The message carries the whole output, so a frame the scenario never reached is visible
        // at once.
        throw new AssertionError("no " + key + " in frame " + frame + ":\n" + out);
    }

    private static float walkSwing(float speed, float walkPos, float phaseScale) {
        // phaseScale × 0.6662 is the rate along walkPos; at speed 0.5, walkPos 1 and scale 0.8
        // this is cos(0.53296) × 0.5 ≈ 0.431.
        return (float) Math.cos(walkPos * phaseScale * 0.6662f) * speed;
    }

    private static float idleSway(float ageInTicks) {
        // At age 14 ticks, one 700 ms frame, this is sin(1.54) × 0.03 ≈ 0.0300.
        return (float) Math.sin(ageInTicks * 0.11f) * 0.03f;
    }

    /** PendulumSway's tilt at a given fade weight, smoothstepped. */
    private static float tilt(double weight, float walkPos) {
        // 0.53296 is 0.8 × 0.6662, the walk-swing rate at scale 0.8; w²(3 − 2w) is a smoothstep of
        // the weight.
        return (float) (MAX_TILT * Math.sin(walkPos * 0.53296f) * weight * weight * (3 - 2 * weight));
    }

    @Test
    void startTurnsOffNeaSettingsAndRegistersSixAnimationsOnceStarted() throws Exception {
        // An empty scenario renders no frames, so only the startup lines are printed.
        String out = run("");
        assertTrue(out.contains("before CLIENT_STARTED: holdUpItemsMode=ALL burningAnimation=true"), out);
        // The defaults printed before the event differ, so the change here comes from a
        // CLIENT_STARTED listener.
        assertTrue(out.contains("after CLIENT_STARTED: holdUpItemsMode=NONE burningAnimation=false animateLanterns=false"
                + " enableLadderAnimation=false enableRotateToLadder=false"), out);
        // Names appear in registration order, since getAnimations returns the list as it was
        // filled.
        assertTrue(out.contains("registered animations: WalkRunAnimation CrouchEnterBlendAnimation"
                + " CrouchHeadRotationAnimation IdleHeldItemAnimation SwimArmsRaiseAnimation SwingAttackAnimation"), out);
    }

    @Test
    void walkSwingsLimbsWithTheGaitAndPitchesTheArmHoldingAnItem() throws Exception {
        String out = run("speed=0.5 walkPos=1 mainHand=stick\n");
        // The stick arm adds −0.28 to its swing of ±swing × 1.05, legs swing ±swing × 0.78, and
        // the z spreads are fixed: 0.05 for arms, 0.0225 for legs.
        float swing = walkSwing(0.5f, 1, 0.8f);
        assertArrayEquals(new float[] { -swing * 1.05f - 0.28f, 0, 0.05f }, get(out, 1, "rightArm"));
        assertArrayEquals(new float[] { swing * 1.05f, 0, -0.05f }, get(out, 1, "leftArm"));
        assertArrayEquals(new float[] { swing * 0.78f, 0, 0.0225f }, get(out, 1, "rightLeg"));
        assertArrayEquals(new float[] { -swing * 0.78f, 0, -0.0225f }, get(out, 1, "leftLeg"));
    }

    @Test
    void walkPhaseScaleBlendsFromWalkToSprintBetweenSpeedsPointTwoAndPointThree() throws Exception {
        // Both frames last 50 ms; the expected scale is 0.7 at speed 0.15 and 0.75 at 0.25,
        // halfway between 0.7 and 0.8 at halfway between 0.2 and 0.3.
        String out = run("sprinting=true speed=0.15 walkPos=2\nspeed=0.25\n");
        assertEquals(-walkSwing(0.15f, 2, 0.7f) * 0.78f, get(out, 1, "leftLeg")[0], EPS);
        assertEquals(-walkSwing(0.25f, 2, 0.75f) * 0.78f, get(out, 2, "leftLeg")[0], EPS);
    }

    @Test
    void heldItemOffsetFollowsTheMainArm() throws Exception {
        // walkPos 0 makes the cosine 1, so each arm's pitch is ±0.5 × 1.05 = ±0.525; the −0.28
        // goes to whichever arm holds the stick, the left in frame 1 and the right in frame 2.
        String out = run("speed=0.5 walkPos=0 mainArm=LEFT mainHand=stick\nmainHand=air offHand=stick\n");
        assertEquals(-0.525f, get(out, 1, "rightArm")[0], EPS);
        assertEquals(0.525f - 0.28f, get(out, 1, "leftArm")[0], EPS);
        assertEquals(-0.525f - 0.28f, get(out, 2, "rightArm")[0], EPS);
        assertEquals(0.525f, get(out, 2, "leftArm")[0], EPS);
    }

    @Test
    void idleMovesLimbsHalfwayTowardTheSwayAndSpread() throws Exception {
        // One 700 ms frame gives age 14, so each arm moves ±0.45 × 0.0300 while the legs keep
        // pitch 0.
        String out = run("speed=0 mainHand=stick ms=700\n");
        float sway = idleSway(14);
        assertArrayEquals(new float[] { 0.45f * sway - 0.28f, 0, 0.0225f }, get(out, 1, "rightArm"));
        assertArrayEquals(new float[] { -0.45f * sway, 0, -0.0225f }, get(out, 1, "leftArm"));
        assertArrayEquals(new float[] { 0, 0, 0.0225f }, get(out, 1, "rightLeg"));
        assertArrayEquals(new float[] { 0, 0, -0.0225f }, get(out, 1, "leftLeg"));
    }

    @Test
    void idleAndWalkLeaveTheSwingingMainArmAlone() throws Exception {
        // The main arm swings with type NONE and keeps z at 0 in idle (frame 1) and walk (frame
        // 3); frame 4 makes the left arm main, and the spread moves to the right arm.
        String out = run("speed=0 swing=0.5 swingType=NONE\nspeed=0.5 walkPos=0\nms=300\nmainArm=LEFT\n");
        assertEquals(0, get(out, 1, "rightArm")[2], EPS);
        assertEquals(-0.0225f, get(out, 1, "leftArm")[2], EPS);
        assertEquals(0, get(out, 3, "rightArm")[2], EPS);
        assertEquals(-0.05f, get(out, 3, "leftArm")[2], EPS);
        assertEquals(0.05f, get(out, 4, "rightArm")[2], EPS);
        assertEquals(0, get(out, 4, "leftArm")[2], EPS);
    }

    @Test
    void crouchEasesInOverHalfASecondFromTheFirstCrouchingFrame() throws Exception {
        // ms persists: frame 2 is 100 ms and frame 3 another 500 ms after frame 1, 600 ms in all,
        // so the body has reached its full 0.5; frame 4 stands and frame 5 starts the ease again
        // near 0.
        String out = run("pose=CROUCHING\nms=100\nms=500\npose=STANDING\npose=CROUCHING\n");
        assertTrue(get(out, 1, "body")[0] < 0.1f, out);
        float eased = get(out, 2, "body")[0];
        assertTrue(eased > 0.15f && eased < 0.49f, out);
        assertArrayEquals(new float[] { 0.5f, 0, 0 }, get(out, 3, "body"));
        assertEquals(0.4f, get(out, 3, "rightArm")[0], EPS);
        assertTrue(get(out, 5, "body")[0] < 0.1f, out);
    }

    @Test
    void crouchingHeadTakesTheBodyRotationToo() throws Exception {
        // 30 degrees of pitch reaches the head as radians; after 600 ms of crouch the head also
        // carries the body's 0.5.
        String out = run("pitch=30\npose=CROUCHING\nms=600\n");
        float look = (float) Math.toRadians(30);
        assertEquals(look, get(out, 1, "head")[0], EPS);
        assertEquals(0.5f + look, get(out, 3, "head")[0], EPS);
    }

    @Test
    void swimmingStrokesBothArmsAndTurnsToTheCameraInWater() throws Exception {
        String out = run("pose=SWIMMING inWater=true cameraYaw=90\n");
        float angle = 1.1170107f + (0.5f - 0.5f * (float) Math.cos(0.3)) * (3.577925f - 1.1170107f);
        assertArrayEquals(new float[] { 0, (float) Math.PI / 2, angle + 0.2f }, get(out, 1, "rightArm"));
        assertArrayEquals(new float[] { 0, (float) Math.PI * 1.5f, -angle }, get(out, 1, "leftArm"));
        assertEquals(1, get(out, 1, "rightArmPos")[1], EPS);
        assertEquals(0, get(out, 1, "leftArmPos")[1], EPS);
        assertEquals(90, get(out, 1, "yaw")[0], 0.01f);
    }

    @Test
    void swimLegsScaleOnlyInWaterAndAMirroredCameraAddsHalfATurn() throws Exception {
        // Frames after the first use ms=0, so frames 1 and 2 share one age and their leg pitches
        // compare directly. Out of water the yaw stays at 90 and ignores camera 45; the front
        // camera gives 45 + 180 = 225, and once the local player is another player, the rendered
        // player keeps 225.
        String out = run("pose=SWIMMING inWater=true cameraYaw=90\ninWater=false cameraYaw=45 ms=0\n"
                + "inWater=true camera=THIRD_PERSON_FRONT ms=0\nremote=true camera=FIRST_PERSON cameraYaw=10 ms=0\n");
        assertEquals(1.5f * get(out, 2, "rightLeg")[0], get(out, 1, "rightLeg")[0], EPS);
        assertEquals(90, get(out, 2, "yaw")[0], 0.01f);
        assertEquals(225, get(out, 3, "yaw")[0], 0.01f);
        assertEquals(225, get(out, 4, "yaw")[0], 0.01f);
    }

    @Test
    void mainHandWhackFollowsTheStrikeCurveAndKeepsBodyLegsAndIdleArm() throws Exception {
        // At progress 0.5 the expected right-arm pitch is −1.38 × 0.36 ≈ −0.497, while the left
        // arm and body stay at 0 and the arm pivots stay at (∓5, 2, 0).
        String out = run("riding=true swing=0.5\n");
        assertArrayEquals(new float[] { -1.38f * 0.36f, 0, 0 }, get(out, 1, "rightArm"));
        assertArrayEquals(new float[] { 0, 0, 0 }, get(out, 1, "leftArm"));
        assertArrayEquals(new float[] { 0, 0, 0 }, get(out, 1, "body"));
        assertArrayEquals(new float[] { -5, 2, 0 }, get(out, 1, "rightArmPos"));
        assertArrayEquals(new float[] { 5, 2, 0 }, get(out, 1, "leftArmPos"));
    }

    @Test
    void strikeCurvePhasesAndOnlyMainHandWhackSwings() throws Exception {
        // Progress 0.065 expects 0.75 of the −1.38 peak, 0.15 the full peak and 0.7 a return to 0.
        // Type NONE falls back to vanillaRaise(0.5) ≈ 0.234, and so does an off-hand swing, on the
        // left arm; with the left arm main, the whack moves to it.
        String out = run("riding=true swing=0.065\nswing=0.15\nswing=0.7\nswing=0.5 swingType=NONE\n"
                + "swingType=WHACK swingHand=OFF_HAND\nswingHand=MAIN_HAND mainArm=LEFT\n");
        assertEquals(-1.38f * 0.75f, get(out, 1, "rightArm")[0], EPS);
        assertEquals(-1.38f, get(out, 2, "rightArm")[0], EPS);
        assertEquals(0, get(out, 3, "rightArm")[0], EPS);
        assertEquals(-vanillaRaise(0.5), get(out, 4, "rightArm")[0], EPS);
        assertArrayEquals(new float[] { 0, 0, 0 }, get(out, 4, "body"));
        assertEquals(0, get(out, 5, "rightArm")[0], EPS);
        assertArrayEquals(new float[] { -vanillaRaise(0.5), 0, 0 }, get(out, 5, "leftArm"));
        assertArrayEquals(new float[] { -1.38f * 0.36f, 0, 0 }, get(out, 6, "leftArm"));
        assertArrayEquals(new float[] { 0, 0, 0 }, get(out, 6, "rightArm"));
    }

    @Test
    void poseBlendEasesFromTheLastWalkPoseToIdle() throws Exception {
        // Frame 3 comes only 20 ms after frame 2 and still shows its pose; frame 4, 300 ms later,
        // sits on the idle target at age 1 + 1 + 0.4 + 6 = 8.4 ticks.
        String out = run("speed=0.5 walkPos=1\nwalkPos=2\nspeed=0 ms=20\nms=300\n");
        assertArrayEquals(get(out, 2, "rightArm"), get(out, 3, "rightArm"));
        assertArrayEquals(get(out, 2, "leftLeg"), get(out, 3, "leftLeg"));
        assertArrayEquals(new float[] { 0.45f * idleSway(8.4f), 0, 0.0225f }, get(out, 4, "rightArm"));
    }

    @Test
    void poseBlendClampsTheOffsetAndLeavesTheSwingingMainArmOut() throws Exception {
        // Frame 1 puts the left arm at 2 × 1.05 = 2.1; in frame 2, at age 1.4, the expected offset
        // over the idle target is capped at 1.5, and the swinging right arm shows only
        // vanillaRaise.
        String out = run("speed=2 walkPos=0 sprinting=true\nspeed=0 sprinting=false swing=0.5 swingType=NONE ms=20\n");
        assertEquals(-0.45f * idleSway(1.4f) + 1.5f, get(out, 2, "leftArm")[0], EPS);
        assertEquals(-vanillaRaise(0.5), get(out, 2, "rightArm")[0], EPS);
    }

    @Test
    void walkingBodyTiltsWithTheWalkCycleAsTheSwayFadesIn() throws Exception {
        // Frames are 100 ms each; by frame 3 the weight has grown for 0.2 s with time constant
        // 0.45 s to 1 − e^(−0.444) ≈ 0.359, which smoothsteps to about 0.294.
        String out = run("speed=0.5 walkPos=1 ms=100\nwalkPos=2\nwalkPos=3\n");
        assertEquals(0, get(out, 1, "body")[2], EPS);
        assertEquals(tilt(1 - Math.exp(-0.2 / 0.45), 3), get(out, 3, "body")[2], 1e-4f);
    }

    @Test
    void swayFadesOutSlowerAndNeverStartsOutsideAPlainWalk() throws Exception {
        String out = run("speed=0.5 walkPos=1 ms=100\nwalkPos=2\nwalkPos=3\nspeed=0\n");
        // One 100 ms stopped frame multiplies 0.359 by e^(−0.1/0.7) ≈ 0.867, giving about 0.311,
        // so the fade-out is slower than the rise; while riding, the tilt is expected to be
        // exactly 0.
        double weight = (1 - Math.exp(-0.2 / 0.45)) * Math.exp(-0.1 / 0.7);
        assertEquals(tilt(weight, 3), get(out, 4, "body")[2], 1e-4f);
        String riding = run("riding=true speed=0.5 walkPos=3 ms=100\nwalkPos=4\n");
        assertEquals(0, get(riding, 2, "body")[2], 0);
    }

    private static void assertArrayEquals(float[] expected, float[] actual) {
        // Lengths are compared first, so a single value cannot pass for a triple; each element
        // then uses EPS and the failing index is named.
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], actual[i], EPS, "index " + i);
        }
    }
}
