package dev.tr7zw.notenoughanimations.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import dev.tr7zw.notenoughanimations.access.PlayerData;
import dev.tr7zw.notenoughanimations.versionless.animations.BodyPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;

/** Stand-in for NEA's API: keeps the registered animations and runs NEA's animation pass. */
public final class NotEnoughAnimationsApi {
    private static final List<BasicAnimation> ANIMATIONS = new ArrayList<>();

    private NotEnoughAnimationsApi() {
    }

    public static void registerAnimation(BasicAnimation animation) {
        ANIMATIONS.add(animation);
    }

    public static List<BasicAnimation> getAnimations() {
        return ANIMATIONS;
    }

    /**
     * For each body part, applies every enabled and valid animation that claims it, lowest
     * priority first, so a higher priority writes last.
     */
    public static void animate(AbstractClientPlayer player, PlayerModel model, float tickDelta, float ageInTicks) {
        PlayerData data = new PlayerData();
        for (BodyPart part : BodyPart.values()) {
            ANIMATIONS.stream()
                    .filter(a -> a.isEnabled() && a.isValid(player, data)
                            && Arrays.asList(a.getBodyParts(player, data)).contains(part))
                    .sorted(Comparator.comparingInt(a -> a.getPriority(player, data)))
                    .forEach(a -> a.apply(player, data, model, part, tickDelta, ageInTicks));
        }
    }
}
