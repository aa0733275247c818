/*
 * Holds only these five settings as fixed, mutable static defaults, and toString lists them for
 * output.
 */
package dev.tr7zw.notenoughanimations.versionless;

import dev.tr7zw.notenoughanimations.versionless.animations.HoldUpModes;

/** Stand-in for NEA's base mod: its settings, with NEA's own animations all on. */
public class NEABaseMod {
    public static Config config = new Config();

    public static class Config {
        public HoldUpModes holdUpItemsMode = HoldUpModes.ALL;
        public boolean burningAnimation = true;
        public boolean animateLanterns = true;
        public boolean enableLadderAnimation = true;
        public boolean enableRotateToLadder = true;

        @Override
        public String toString() {
            return "holdUpItemsMode=" + holdUpItemsMode + " burningAnimation=" + burningAnimation
                    + " animateLanterns=" + animateLanterns + " enableLadderAnimation=" + enableLadderAnimation
                    + " enableRotateToLadder=" + enableRotateToLadder;
        }
    }
}
