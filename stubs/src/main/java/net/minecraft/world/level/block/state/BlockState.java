// Stand-in for Minecraft's BlockState: only whether a block is air and whether it is solid.
package net.minecraft.world.level.block.state;

public class BlockState {
    public static final BlockState AIR = new BlockState(true, false);
    public static final BlockState STONE = new BlockState(false, true);
    public static final BlockState GLASS_PANE = new BlockState(false, false);

    private final boolean air;
    private final boolean solid;

    private BlockState(boolean air, boolean solid) {
        this.air = air;
        this.solid = solid;
    }

    /** isAir */
    public boolean m_60795_() {
        return air;
    }

    /** isSolid */
    public boolean m_280296_() {
        return solid;
    }
}
