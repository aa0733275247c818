package net.minecraft.world.item;

/** Stand-in for Minecraft's ItemStack: an item id, where "air" is the empty stack. */
public record ItemStack(String id) {
    public static final ItemStack EMPTY = new ItemStack("air");

    public boolean isEmpty() {
        return id.equals("air");
    }
}
