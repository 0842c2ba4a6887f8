// Stand-in for the Minecraft server's Bukkit API, written for this project: not the real server or its API.
package org.bukkit

import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder
import org.bukkit.plugin.PluginManager
import org.bukkit.scheduler.BukkitScheduler

interface Server {
    val pluginManager: PluginManager
    val scheduler: BukkitScheduler
    fun getPluginCommand(name: String): org.bukkit.command.PluginCommand?
}

object Bukkit {
    private lateinit var server: Server

    fun setServer(server: Server) {
        this.server = server
    }

    fun getServer() = server

    fun getScheduler() = server.scheduler

    fun createInventory(owner: InventoryHolder?, size: Int, title: String): Inventory {
        require(size in 9..54 && size % 9 == 0) { "A chest holds 9 to 54 slots in rows of 9, not $size" }
        return Inventory(size, title, owner)
    }
}

enum class ChatColor(private val code: Char) {
    BLUE('9'), GREEN('a'), RED('c'), GOLD('6'), GRAY('7'), YELLOW('e'), WHITE('f'), RESET('r');

    override fun toString() = "§$code"

    companion object {
        /**
         * Only lower-case codes are translated here, whereas Bukkit's method also accepts
         * upper-case ones and lower-cases them.
         */
        fun translateAlternateColorCodes(altColorChar: Char, textToTranslate: String): String =
            Regex(Regex.escape(altColorChar.toString()) + "([0-9a-fk-or])").replace(textToTranslate, "§$1")
    }
}

enum class Material {
    PAPER, EMERALD_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, REDSTONE_BLOCK, BARRIER,
    WHITE_WOOL, ORANGE_WOOL, MAGENTA_WOOL, LIGHT_BLUE_WOOL, YELLOW_WOOL, LIME_WOOL, PINK_WOOL, GRAY_WOOL,
    LIGHT_GRAY_WOOL, CYAN_WOOL, PURPLE_WOOL, BLUE_WOOL, BROWN_WOOL, GREEN_WOOL, RED_WOOL, BLACK_WOOL,
    IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, REDSTONE, QUARTZ
}
