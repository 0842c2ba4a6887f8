// Stand-in for the Minecraft server's Bukkit API, written for this project: not the real server or its API.
package org.bukkit.event.inventory

import org.bukkit.entity.HumanEntity
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryView

class InventoryClickEvent(val view: InventoryView, val clickedInventory: Inventory?, val slot: Int, val isShiftClick: Boolean) {
    val whoClicked: HumanEntity = view.player
    val currentItem = clickedInventory?.getItem(slot)
    var isCancelled = false
}

class InventoryCloseEvent(val player: HumanEntity, val view: InventoryView)
