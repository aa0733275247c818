/*
 * Holder class with a private constructor and no members.
 */
package com.raltetra.playeranimations.animations;

public final class DisabledNeaAnimations {
    private DisabledNeaAnimations() {}
}
