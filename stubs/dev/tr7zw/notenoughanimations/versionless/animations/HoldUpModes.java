package dev.tr7zw.notenoughanimations.versionless.animations;

/** Stand-in for NEA's held-item animation modes. */
public enum HoldUpModes { NONE, ALL }
