package dev.tr7zw.notenoughanimations.versionless.animations;

/** Stand-in for NEA's BodyPart, in the order NEA's pass runs them. */
public enum BodyPart { LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG, BODY, HEAD }
