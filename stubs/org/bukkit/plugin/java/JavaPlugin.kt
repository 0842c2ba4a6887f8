// Stand-in for the Minecraft server's Bukkit API, written for this project: not the real server or its API.
package org.bukkit.plugin.java

import java.io.File
import java.util.logging.Logger
import org.bukkit.Server
import org.bukkit.configuration.file.YamlConfiguration

/** The server sets server, logger and dataFolder before it enables the plug-in. */
abstract class JavaPlugin {
    lateinit var server: Server
    lateinit var logger: Logger
    lateinit var dataFolder: File
    val config by lazy { YamlConfiguration.loadConfiguration(File(dataFolder, "config.yml")) }

    open fun onEnable() {}

    open fun onDisable() {}

    fun getCommand(name: String) = server.getPluginCommand(name)?.takeIf { it.plugin === this }

    /** Copies the bundled config.yml into the data folder when it has none. */
    fun saveDefaultConfig() {
        val file = File(dataFolder, "config.yml")
        if (file.exists()) return
        val bundled = javaClass.getResourceAsStream("/config.yml")
            ?: throw IllegalArgumentException("The embedded resource 'config.yml' cannot be found")
        dataFolder.mkdirs()
        bundled.use { file.writeBytes(it.readBytes()) }
    }
}
