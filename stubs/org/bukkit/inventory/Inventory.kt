// Stand-in for the Minecraft server's Bukkit API, written for this project: not the real server or its API.
package org.bukkit.inventory

import org.bukkit.Material
import org.bukkit.entity.HumanEntity
import org.bukkit.inventory.meta.ItemMeta

interface InventoryHolder

class Inventory(val size: Int, val title: String, val holder: InventoryHolder?) {
    private val items = arrayOfNulls<ItemStack>(size)

    fun getItem(index: Int) = items[index]

    fun setItem(index: Int, item: ItemStack?) {
        items[index] = item
    }
}

class InventoryView(val topInventory: Inventory, val player: HumanEntity) {
    val title get() = topInventory.title
}

class ItemStack(val type: Material) {
    private var meta = ItemMeta()

    /** A copy: edits reach the item only when assigned back. */
    var itemMeta: ItemMeta?
        get() = meta.copy()
        set(value) {
            meta = value?.copy() ?: ItemMeta()
        }
}
