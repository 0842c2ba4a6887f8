/*
 * Drives the quotes manager through console lines: clicks by raw slot, and chat lines for typed
 * text. Each test then checks the quotes, the messages sent to Steve and which inventory is open.
 * The tests cover adding, editing, deleting, refreshing, saving, closing, backing out, ignored
 * clicks, colour picking and how the chest grows with the number of quotes.
 */
package org.beltania.MOTD

import java.io.File
import org.bukkit.Material
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class MOTDGuiHandlerTest {
    @TempDir lateinit var dir: File

    private val welcome = listOf("§eWelcome to our server!")

    @Test
    fun `add takes a colour and a typed line and reopens the manager with it last`() {
        val h = Harness(dir)
        h.run("/motd", "click 10")
        assertEquals("Select Quote Color", h.view.title)
        // In the colour picker, slot 3 gives §b, and the next chat line becomes the quote text.
        h.run("click 3", "chat Hello there")
        assertEquals(welcome + "§bHello there", h.quotes)
        assertTrue(h.told("New quote added: §bHello there"))
        assertEquals("MOTD Quotes Manager", h.view.title)
        // The new quote sits in slot 1 and is named by its 1-based number in its own colour.
        assertEquals("§bQuote #2", h.view.topInventory.getItem(1)!!.itemMeta!!.displayName)
    }

    @Test
    fun `edit replaces the clicked quote's text and colour`() {
        val h = Harness(dir, "quotes.yml" to THREE_QUOTES)
        // Slot 1 is the second quote, and picker slot 0 gives §f, so its text and colour both
        // change while the other quotes keep their places.
        h.run("/motd", "click 1", "click 0", "chat New words")
        assertEquals(listOf("§aOne", "§fNew words", "§cThree"), h.quotes)
        assertTrue(h.told("Quote #2 has been updated: §fNew words"))
    }

    @Test
    fun `delete removes the quote and the papers close up so slots still map to quotes`() {
        val h = Harness(dir, "quotes.yml" to THREE_QUOTES)
        h.run("/motd", "shift-click 0")
        assertEquals(listOf("§bTwo", "§cThree"), h.quotes)
        assertTrue(h.told("Quote #1 has been deleted."))
        // After the delete, the papers close up to slots 0 and 1, and the buttons stay where they
        // were.
        assertEquals(listOf("0 PAPER", "1 PAPER", "10 EMERALD_BLOCK", "12 GOLD_BLOCK", "14 DIAMOND_BLOCK", "16 REDSTONE_BLOCK"), h.filled)
        // Slot 1 now stands for Three, the old third quote, and picker slot 4 gives §e.
        h.run("click 1", "click 4", "chat Last")
        assertEquals(listOf("§bTwo", "§eLast"), h.quotes)
    }

    @Test
    fun `refresh sets the server's MOTD at once`() {
        val h = Harness(dir)
        h.run("/motd", "click 12")
        // With the default config, the first MOTD line is the static text and the second is the
        // quote.
        assertEquals("§6Crossplay Java & Bedrock\n§eWelcome to our server!", h.server.motd)
        assertTrue(h.told("MOTD has been refreshed!"))
    }

    @Test
    fun `save writes quotes yml with ampersand codes and points config yml at it, keeping its other keys`() {
        val h = Harness(dir, "config.yml" to "update_interval: 7\nquotes_file: mine.yml", "mine.yml" to THREE_QUOTES)
        h.run("/motd", "click 14")
        // The first saved entry gives back its text and then its colour, with the colour written
        // using & again.
        assertEquals(listOf("One", "&a"), YamlConfiguration.loadConfiguration(h.file("quotes.yml")).getMapList("quotes")[0].values.toList())
        val config = YamlConfiguration.loadConfiguration(h.file("config.yml"))
        // quotes_file now points at quotes.yml, while update_interval keeps its value of 7.
        assertEquals("quotes.yml", config.getString("quotes_file", null))
        assertEquals(7, config.getInt("update_interval", 0))
        assertTrue(h.told("Quotes have been saved to config!"))
    }

    @Test
    fun `close button closes the inventory`() {
        val h = Harness(dir)
        h.run("/motd", "click 16")
        // The player's own view is titled Inventory, so this title means no chest is left open.
        assertEquals("Inventory", h.view.title)
    }

    @Test
    fun `barrier, cancel and a blank line all back out with the quotes unchanged`() {
        val h = Harness(dir)
        // Slot 26 of the picker is the barrier, which leads back to the manager.
        h.run("/motd", "click 10", "click 26")
        assertEquals("MOTD Quotes Manager", h.view.title)
        // After cancel, the conversation is over, so the next chat line is ordinary chat.
        h.run("click 10", "click 1", "chat cancel", "chat after")
        assertTrue(h.told("<Steve> after"))
        h.run("/motd", "click 10", "click 1", "chat    ")
        assertTrue(h.told("Quote text cannot be empty"))
        assertEquals(welcome, h.quotes)
    }

    @Test
    fun `clicks on the player's own inventory or an empty slot change nothing and move no item`() {
        val h = Harness(dir)
        h.server.player.inventory.setItem(0, ItemStack(Material.DIAMOND))
        // In the 18-slot manager, raw slot 18 is the diamond's slot in the player's inventory, and
        // slot 5 is empty.
        h.run("/motd", "click 18", "shift-click 18", "click 5", "shift-click 5")
        assertEquals(Material.DIAMOND, h.server.player.inventory.getItem(0)?.type)
        assertEquals("0 PAPER", h.filled[0])
        // In the 27-slot picker, raw slot 27 is the diamond again, and shift-clicking slot 16 must
        // leave the picker with all 23 of its items.
        h.run("click 0", "shift-click 16", "shift-click 27")
        assertEquals("Select Quote Color", h.view.title)
        assertEquals(23, h.filled.size)
        assertEquals(welcome, h.quotes)
    }

    @Test
    fun `the colour is read from the picked item's name`() {
        val h = Harness(dir)
        // Picker slots 18, 12 and 23 give §l, §6 and §r, so codes other than plain colours also
        // reach the quote.
        h.run("/motd", "click 10", "click 18", "chat Bold", "click 10", "click 12", "chat Brown", "click 10", "click 23", "chat Plain")
        assertEquals(welcome + listOf("§lBold", "§6Brown", "§rPlain"), h.quotes)
    }

    @Test
    fun `rows grow with full rows of quotes up to a full chest and the buttons take the odd columns of the last row`() {
        val h = Harness(dir)
        repeat(7) { h.plugin.addQuote("Quote $it", "§f") }
        h.run("/motd")
        // Eight quotes fill one row, and the button row makes two rows.
        assertEquals(18, h.view.topInventory.size)
        h.plugin.addQuote("Ninth", "§f")
        h.run("/motd")
        // A ninth quote starts a second row of quotes, so the chest grows to 27 slots and the
        // buttons move to slots 19 to 25.
        assertEquals(listOf("8 PAPER", "19 EMERALD_BLOCK", "21 GOLD_BLOCK", "23 DIAMOND_BLOCK", "25 REDSTONE_BLOCK"), h.filled.drop(8))
        repeat(37) { h.plugin.addQuote("More $it", "§f") }
        h.run("/motd")
        // Forty-five quotes fill five rows, and with the button row that is the full 54-slot
        // chest.
        assertEquals(listOf("44 PAPER", "46 EMERALD_BLOCK", "48 GOLD_BLOCK", "50 DIAMOND_BLOCK", "52 REDSTONE_BLOCK"), h.filled.drop(44))
    }
}
