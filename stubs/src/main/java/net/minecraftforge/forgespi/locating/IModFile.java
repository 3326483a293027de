// Stand-in for Forge's IModFile.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

import net.minecraftforge.forgespi.language.ModFileScanData;

public interface IModFile {
    ModFileScanData getScanResult();

    /** The path of a resource inside the mod file; it may not exist. */
    Path findResource(String... path);
}
