package net.minecraft.client.model.geom;

/** Stand-in for Minecraft's ModelPart: a position and Euler rotations in radians. */
public class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;

    /** Puts the part back at its rest position with no rotation. */
    public void reset(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        xRot = yRot = zRot = 0;
    }
}
