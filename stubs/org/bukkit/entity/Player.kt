// Stand-in for the Minecraft server's Bukkit API, written for this project: not the real server or its API.
package org.bukkit.entity

import java.util.UUID
import org.bukkit.command.CommandSender
import org.bukkit.conversations.Conversable
import org.bukkit.conversations.Conversation
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryView
import org.bukkit.plugin.PluginManager

interface HumanEntity

class Player(override val name: String, private val events: PluginManager, private val print: (String) -> Unit) :
    HumanEntity, CommandSender, Conversable {
    val uniqueId: UUID = UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())
    /**
     * Holds only the 36 main slots, whereas Bukkit's player inventory also counts its armour and
     * off-hand slots in its size.
     */
    val inventory = Inventory(36, "Inventory", null)
    private val ownView = InventoryView(inventory, this)
    var openInventory = ownView
        private set
    private var conversation: Conversation? = null

    override fun sendMessage(message: String) = print("$name <- $message")

    override fun sendRawMessage(message: String) = sendMessage(message)

    override fun beginConversation(conversation: Conversation) {
        this.conversation = conversation
    }

    override fun abandonConversation(conversation: Conversation) {
        if (this.conversation === conversation) this.conversation = null
    }

    /** What the player types in chat: a conversing player's line goes to the conversation. */
    fun chat(message: String) {
        val conversation = conversation
        // Without a conversation, the line goes back to this player alone, whereas Bukkit's chat
        // reaches every player.
        if (conversation != null) conversation.acceptInput(message) else sendMessage("<$name> $message")
    }

    fun openInventory(inventory: Inventory): InventoryView {
        closeInventory()
        openInventory = InventoryView(inventory, this)
        print("$name opens \"${inventory.title}\" (${inventory.size} slots)")
        for (slot in 0 until inventory.size) {
            val item = inventory.getItem(slot) ?: continue
            val meta = item.itemMeta!!
            print("  $slot ${item.type} ${meta.displayName} ${meta.lore.orEmpty()}")
        }
        return openInventory
    }

    fun closeInventory() {
        val view = openInventory
        if (view === ownView) return
        openInventory = ownView
        events.callEvent(InventoryCloseEvent(this, view))
    }
}
