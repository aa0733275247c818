package net.minecraft.world.item;

/** Stand-in for Minecraft's SwingAnimationType: WHACK, which the mod checks for, and NONE for any other swing. */
public enum SwingAnimationType { NONE, WHACK }
