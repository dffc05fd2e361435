// Stand-in for the Bukkit API (no Minecraft server can be had here): a configuration kept in a file, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends MemorySection {

    public class Options {
        private boolean copyDefaults;

        /** When true, save writes the default keys that the file lacks. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    private final Options options = new Options();

    public Options options() { return options; }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    public String saveToString() {
        if (options.copyDefaults && defaults != null) copyFrom(defaults);
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(dump).dump(values());
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
