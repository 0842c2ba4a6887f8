// Stand-in for the Minecraft server's Bukkit API, written for this project: not the real server or its API.
package org.bukkit.inventory.meta

data class ItemMeta(private var name: String = "", var lore: List<String>? = null) {
    val displayName get() = name

    fun setDisplayName(name: String?) {
        this.name = name.orEmpty()
    }
}
