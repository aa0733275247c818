package net.minecraft.world.entity;

/** Stand-in for Minecraft's entity Pose: the poses the mod checks for. */
public enum Pose { STANDING, CROUCHING, SWIMMING }
