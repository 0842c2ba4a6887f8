// Stand-in for the Minecraft server's Bukkit API, written for this project: not the real server or its API.
package org.bukkit.configuration.file

import java.io.File
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.Yaml

/** Top-level keys only. */
class YamlConfiguration {
    private val values = LinkedHashMap<String, Any?>()

    fun set(path: String, value: Any?) {
        values[path] = value
    }

    /**
     * A value that is not a string gives def here, whereas Bukkit returns that value's text.
     */
    fun getString(path: String, def: String?) = values[path] as? String ?: def

    /**
     * Only an Int counts here, whereas Bukkit converts any number.
     */
    fun getInt(path: String, def: Int) = values[path] as? Int ?: def

    fun getBoolean(path: String, def: Boolean) = values[path] as? Boolean ?: def

    fun getMapList(path: String) = (values[path] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()

    fun save(file: File) {
        file.parentFile?.mkdirs()
        file.writeText(yaml().dump(values))
    }

    companion object {
        private fun yaml() = Yaml(DumperOptions().apply { defaultFlowStyle = DumperOptions.FlowStyle.BLOCK })

        fun loadConfiguration(file: File) = YamlConfiguration().apply {
            if (file.exists()) {
                (yaml().load<Any?>(file.readText()) as? Map<*, *>)?.forEach { (key, value) -> values["$key"] = value }
            }
        }
    }
}
