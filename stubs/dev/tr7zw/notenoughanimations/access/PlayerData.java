package dev.tr7zw.notenoughanimations.access;

/** Stand-in for NEA's per-player data, handed to every animation; the mod reads none of it. */
public class PlayerData {
}
