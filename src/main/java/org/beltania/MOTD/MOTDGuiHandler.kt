package org.beltania.MOTD

import java.util.UUID
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.Material
import org.bukkit.conversations.ConversationContext
import org.bukkit.conversations.ConversationFactory
import org.bukkit.conversations.ConversationPrefix
import org.bukkit.conversations.Prompt
import org.bukkit.conversations.StringPrompt
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.inventory.ItemStack

class MOTDGuiHandler(private val plugin: MOTD) : Listener {
    
    // Store editing sessions
    private val editingSessions = HashMap<UUID, EditSession>()
    
    /**
     * Index is -1 when action is "add". Otherwise it is the zero-based quote index.
     */
    data class EditSession(val index: Int, val action: String)
    
    @EventHandler
    fun onInventoryClick(event: InventoryClickEvent) {
        val player = event.whoClicked as? Player ?: return
        val view = event.view
        
        // Check if this is one of our GUIs
        if (view.title != "MOTD Quotes Manager" && view.title != "Select Quote Color") {
            return
        }
        
        // Cancel the event to prevent item movement
        event.isCancelled = true
        
        // Ignore clicks in the player's own inventory
        if (event.clickedInventory == player.inventory) {
            return
        }
        
        // Clicks on empty slots end here.
        event.currentItem ?: return
        
        // These titles must match the ones passed to createInventory exactly. Any other title was
        // already dropped above.
        when (view.title) {
            "MOTD Quotes Manager" -> handleMainGuiClick(event, player)
            "Select Quote Color" -> handleColorSelectorClick(event, player)
        }
    }
    
    @EventHandler
    fun onInventoryClose(event: InventoryCloseEvent) {
        val player = event.player as? Player ?: return
        
        // If they're closing the color selector but not going back to the main GUI
        if (event.view.title == "Select Quote Color") {
            // Small delay to see if they opened another inventory
            Bukkit.getScheduler().runTaskLater(plugin, Runnable {
                // If they didn't reopen the main inventory, clean up the session
                if (player.openInventory.title != "MOTD Quotes Manager") {
                    editingSessions.remove(player.uniqueId)
                }
            }, 1L)
        }
    }
    
    /**
     * Opens the main quotes management GUI for a player
     */
    fun openQuotesGui(player: Player) {
        val quotes = plugin.getCurrentQuotes()
        // Rows are the full rows of quotes plus two, so the last row is always free for buttons.
        // For example, 8 quotes give 18 slots and 9 quotes give 27. Quote i sits in slot i.
        // A chest holds at most 54 slots, so only the first 45 quotes are shown.
        val inventorySize = minOf(((quotes.size / 9) + 2) * 9, 54) // Ensure we have at least 2 rows
        val inventory = Bukkit.createInventory(null, inventorySize, "MOTD Quotes Manager")
        
        // Add existing quotes to the inventory
        quotes.take(inventorySize - 9).forEachIndexed { index, quote ->
            val item = ItemStack(Material.PAPER)
            val meta = item.itemMeta
            meta?.apply {
                setDisplayName("${quote.color}Quote #${index + 1}")
                lore = listOf(
                    "${ChatColor.WHITE}${quote.text}",
                    "${ChatColor.GRAY}Color: ${quote.color.replace('§', '&')}",
                    "",
                    "${ChatColor.YELLOW}Click to edit",
                    "${ChatColor.RED}Shift-click to delete"
                )
                // Edits to the meta reach the item only when assigned back.
                item.itemMeta = this
            }
            inventory.setItem(index, item)
        }
        
        // Add "Add New Quote" button
        val addButton = ItemStack(Material.EMERALD_BLOCK).apply {
            itemMeta?.apply {
                setDisplayName("${ChatColor.GREEN}Add New Quote")
                itemMeta = this
            }
        }
        
        // Add "Refresh" button
        val refreshButton = ItemStack(Material.GOLD_BLOCK).apply {
            itemMeta?.apply {
                setDisplayName("${ChatColor.YELLOW}Refresh MOTD Now")
                itemMeta = this
            }
        }
        
        // Add "Save" button
        val saveButton = ItemStack(Material.DIAMOND_BLOCK).apply {
            itemMeta?.apply {
                setDisplayName("${ChatColor.BLUE}Save Quotes")
                itemMeta = this
            }
        }
        
        // Add "Exit" button
        val exitButton = ItemStack(Material.REDSTONE_BLOCK).apply {
            itemMeta?.apply {
                setDisplayName("${ChatColor.RED}Close")
                itemMeta = this
            }
        }
        
        // Place buttons at the bottom
        val baseIndex = inventorySize - 9
        // Buttons take the odd columns of the last row. With 18 slots that is 10, 12, 14 and 16.
        inventory.setItem(baseIndex + 1, addButton)
        inventory.setItem(baseIndex + 3, refreshButton)
        inventory.setItem(baseIndex + 5, saveButton)
        inventory.setItem(baseIndex + 7, exitButton)
        
        player.openInventory(inventory)
    }
    
    /**
     * Opens the color selector GUI for a player
     */
    fun openColorSelectorGui(player: Player, index: Int, action: String) {
        val inventory = Bukkit.createInventory(null, 27, "Select Quote Color")
        
        // Store the editing session
        editingSessions[player.uniqueId] = EditSession(index, action)
        
        // Add color options
        var slot = 0
        
        fun addColorOption(material: Material, name: String, colorCode: String) {
            val item = ItemStack(material).apply {
                itemMeta?.apply {
                    setDisplayName("$colorCode$name")
                    lore = listOf(
                        "${ChatColor.GRAY}Color code: ${colorCode.replace('§', '&')}",
                        "${ChatColor.YELLOW}Click to select"
                    )
                    itemMeta = this
                }
            }
            // The local function updates the enclosing slot counter, so each call takes the next
            // slot.
            inventory.setItem(slot++, item)
        }
        
        // Standard colors
        addColorOption(Material.WHITE_WOOL, "White", "§f")
        addColorOption(Material.ORANGE_WOOL, "Gold", "§6")
        addColorOption(Material.MAGENTA_WOOL, "Light Purple", "§d")
        addColorOption(Material.LIGHT_BLUE_WOOL, "Aqua", "§b")
        addColorOption(Material.YELLOW_WOOL, "Yellow", "§e")
        addColorOption(Material.LIME_WOOL, "Green", "§a")
        addColorOption(Material.PINK_WOOL, "Light Red", "§c")
        addColorOption(Material.GRAY_WOOL, "Dark Gray", "§8")
        addColorOption(Material.LIGHT_GRAY_WOOL, "Gray", "§7")
        addColorOption(Material.CYAN_WOOL, "Dark Aqua", "§3")
        addColorOption(Material.PURPLE_WOOL, "Dark Purple", "§5")
        addColorOption(Material.BLUE_WOOL, "Blue", "§9")
        addColorOption(Material.BROWN_WOOL, "Brown", "§6")
        addColorOption(Material.GREEN_WOOL, "Dark Green", "§2")
        addColorOption(Material.RED_WOOL, "Dark Red", "§4")
        addColorOption(Material.BLACK_WOOL, "Black", "§0")
        
        // Special formats
        slot = 18 // Start from the third row
        
        // Bold
        addColorOption(Material.IRON_INGOT, "Bold", "§l")
        
        // Italic
        addColorOption(Material.GOLD_INGOT, "Italic", "§o")
        
        // Underline
        addColorOption(Material.DIAMOND, "Underline", "§n")
        
        // Strikethrough
        addColorOption(Material.EMERALD, "Strikethrough", "§m")
        
        // Obfuscated
        addColorOption(Material.REDSTONE, "Obfuscated", "§k")
        
        // Reset
        addColorOption(Material.QUARTZ, "Reset", "§r")
        
        // Add cancel button
        val cancelButton = ItemStack(Material.BARRIER).apply {
            itemMeta?.apply {
                setDisplayName("${ChatColor.RED}Cancel")
                itemMeta = this
            }
        }
        inventory.setItem(26, cancelButton)
        
        player.openInventory(inventory)
    }
    
    /**
     * Handles clicks on the main quotes management GUI
     */
    private fun handleMainGuiClick(event: InventoryClickEvent, player: Player) {
        val clickedItem = event.currentItem ?: return
        // The slot number is used as the quote index, which holds because openQuotesGui puts quote
        // i in slot i.
        val slot = event.slot
        
        // Buttons are told apart by material alone, so each material may appear only once in this
        // GUI, and PAPER only on quotes.
        when (clickedItem.type) {
            Material.PAPER -> {
                // Clicked on a quote
                if (event.isShiftClick) {
                    // Shift-click to delete
                    if (plugin.removeQuote(slot)) {
                        // Slots are zero-based, and labels are one-based to match "Quote #".
                        player.sendMessage("${ChatColor.GREEN}Quote #${slot + 1} has been deleted.")
                        // The GUI is rebuilt from the current list so slots and labels match the
                        // remaining quotes.
                        openQuotesGui(player) // Refresh the GUI
                    } else {
                        player.sendMessage("${ChatColor.RED}Failed to delete quote.")
                    }
                } else {
                    // Regular click to edit
                    openColorSelectorGui(player, slot, "edit")
                }
            }
            Material.EMERALD_BLOCK -> openColorSelectorGui(player, -1, "add")
            Material.GOLD_BLOCK -> {
                plugin.updateServerMOTD()
                player.sendMessage("${ChatColor.GREEN}MOTD has been refreshed!")
            }
            Material.DIAMOND_BLOCK -> {
                plugin.saveQuotes()
                player.sendMessage("${ChatColor.GREEN}Quotes have been saved to config!")
            }
            Material.REDSTONE_BLOCK -> player.closeInventory()
            else -> return
        }
    }
    
    /**
     * Handles clicks on the color selector GUI
     */
    private fun handleColorSelectorClick(event: InventoryClickEvent, player: Player) {
        val clickedItem = event.currentItem ?: return
        
        // Cancel button
        if (clickedItem.type == Material.BARRIER) {
            // The main GUI opens before the session is removed. The close listener then sees the
            // main GUI and leaves nothing to clean up.
            openQuotesGui(player)
            editingSessions.remove(player.uniqueId)
            return
        }
        
        val meta = clickedItem.itemMeta ?: return
        val displayName = meta.displayName
        
        // Extract the color code from the display name
        val colorCode = if (displayName.length > 0) {
            // The first character should be the color/format code
            if (displayName.startsWith("§")) {
                "§${displayName[1]}" // Get the color code (§ followed by the format character)
            } else {
                "§f" // Default to white if no color code found
            }
        } else {
            return // Invalid item without name
        }
        
        // Get the editing session
        val session = editingSessions[player.uniqueId] ?: return
        
        // Close the inventory and start the text input conversation
        player.closeInventory()
        // Index and action are passed by value, so removing the session after the inventory closes
        // doesn't affect the conversation.
        startTextInputConversation(player, session.index, session.action, colorCode)
    }
    
    /**
     * Starts a conversation to get the quote text from the player
     */
    private fun startTextInputConversation(player: Player, index: Int, action: String, colorCode: String) {
        // Modality keeps other chat from the player while they type. Typing "cancel" ends without
        // acceptInput running, so quotes stay unchanged and the GUI is not reopened.
        val factory = ConversationFactory(plugin)
            .withModality(true)
            .withPrefix(ConversationPrefix { "${ChatColor.GOLD}[MOTD] ${ChatColor.RESET}" })
            .withFirstPrompt(object : StringPrompt() {
                override fun getPromptText(context: ConversationContext): String {
                    return when (action) {
                        "add" -> "${ChatColor.YELLOW}Enter the text for your new quote:"
                        else -> "${ChatColor.YELLOW}Enter the new text for quote #${index + 1}:"
                    }
                }
                
                override fun acceptInput(context: ConversationContext, input: String?): Prompt? {
                    // Blank input ends the conversation without changing quotes or reopening the
                    // GUI.
                    if (input.isNullOrBlank()) {
                        player.sendMessage("${ChatColor.RED}Quote text cannot be empty. Operation cancelled.")
                        return Prompt.END_OF_CONVERSATION
                    }
                    
                    when (action) {
                        "add" -> {
                            if (plugin.addQuote(input, colorCode)) {
                                player.sendMessage("${ChatColor.GREEN}New quote added: ${colorCode}${input}")
                            } else {
                                player.sendMessage("${ChatColor.RED}Failed to add quote.")
                            }
                        }
                        else -> {
                            if (plugin.editQuote(index, input, colorCode)) {
                                player.sendMessage("${ChatColor.GREEN}Quote #${index + 1} has been updated: ${colorCode}${input}")
                            } else {
                                player.sendMessage("${ChatColor.RED}Failed to update quote.")
                            }
                        }
                    }
                    
                    // Return to the main GUI
                    Bukkit.getScheduler().runTask(plugin, Runnable {
                        openQuotesGui(player)
                    })
                    
                    return Prompt.END_OF_CONVERSATION
                }
            })
            .withEscapeSequence("cancel")
            .withLocalEcho(false)
            .thatExcludesNonPlayersWithMessage("This command can only be run by a player")
        
        val conversation = factory.buildConversation(player)
        conversation.begin()
    }
}
