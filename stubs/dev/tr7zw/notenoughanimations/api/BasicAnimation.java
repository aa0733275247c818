/*
 * Subclasses are filtered by isEnabled and isValid, ordered by getPriority, then applied to each
 * body part they claim.
 */
package dev.tr7zw.notenoughanimations.api;

import dev.tr7zw.notenoughanimations.access.PlayerData;
import dev.tr7zw.notenoughanimations.versionless.animations.BodyPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;

/** Stand-in for NEA's animation base class: what NEA's pass asks of each registered animation. */
public abstract class BasicAnimation {
    public abstract boolean isEnabled();

    public abstract boolean isValid(AbstractClientPlayer entity, PlayerData data);

    public abstract BodyPart[] getBodyParts(AbstractClientPlayer entity, PlayerData data);

    public abstract int getPriority(AbstractClientPlayer entity, PlayerData data);

    public abstract void apply(AbstractClientPlayer entity, PlayerData data, PlayerModel model, BodyPart part,
            float tickDelta, float ageInTicks);
}
