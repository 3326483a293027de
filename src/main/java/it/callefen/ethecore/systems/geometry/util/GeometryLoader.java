/*
 * Finds the JSON files in one named folder of every loaded mod's assets, parses each into a
 * JsonObject and hands it, with an id built from mod id and file name, to a callback the caller
 * picks. init() aims the walk at geometry and GeometryRegistry, and AnimationsLoader reuses
 * loadAll for animations. A file that cannot be read or parsed, or a folder that cannot be listed,
 * is logged and skipped while the walk goes on.
 */
package it.callefen.ethecore.systems.geometry.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.callefen.ethecore.Ethecore;
import it.callefen.ethecore.registry.GeometryRegistry;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;

public class GeometryLoader
{
    /**
     * Registers every assets/MODID/geometry/*.json of every loaded mod as MODID:NAME.
     */
    public static void init()
    {
        loadAll("geometry", GeometryRegistry::register);
    }

    /**
     * Hands every assets/MODID/FOLDER/*.json of every loaded mod (not recursive) to register as
     * MODID:NAME, NAME being the file name without .json. Unreadable files are logged and skipped.
     */
    public static void loadAll(String folderName, BiConsumer<ResourceLocation, JsonObject> register)
    {
        for (IModFileInfo modFileInfo : ModList.get().getModFiles()) {
            // A mod file can declare several mods; each mod id is searched for only inside the
            // file that declares it.
            for (IModInfo modInfo : modFileInfo.getMods()) {
                String modId = modInfo.getModId();
                Path folder = modFileInfo.getFile().findResource("assets", modId, folderName);

                // Mods without this folder are passed over without any log line.
                if (!Files.isDirectory(folder)) {
                    continue;
                }

                // The glob matches entries directly inside the folder, so subfolders are never
                // read.
                try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.json")) {
                    for (Path file : files) {
                        String name = file.getFileName().toString();
                        try (Reader reader = Files.newBufferedReader(file)) {
                            // Cutting the five characters of .json turns testmod's a.json into
                            // testmod:a. register runs only after parsing succeeds, so a broken
                            // file leaves no entry.
                            register.accept(new ResourceLocation(modId, name.substring(0, name.length() - ".json".length())),
                                    JsonParser.parseReader(reader).getAsJsonObject());
                        } catch (Exception e) {
                            // Catching Exception also covers a root that is not a JSON object and
                            // a file name a ResourceLocation rejects.
                            Ethecore.LOGGER.error("Could not load {} file {}", folderName, file, e);
                        }
                    }
                } catch (IOException e) {
                    Ethecore.LOGGER.error("Could not list {} folder {}", folderName, folder, e);
                }
            }
        }
    }
}
