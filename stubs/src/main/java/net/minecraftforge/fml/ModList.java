// Stand-in for Forge's ModList: the mod files the stand-in loader found.
package net.minecraftforge.fml;

import java.util.List;

import net.minecraftforge.forgespi.language.IModFileInfo;

public class ModList {
    private static ModList instance;
    private final List<IModFileInfo> modFiles;

    public ModList(List<IModFileInfo> modFiles) {
        this.modFiles = modFiles;
        instance = this;
    }

    public static ModList get() {
        return instance;
    }

    public List<IModFileInfo> getModFiles() {
        return modFiles;
    }
}
