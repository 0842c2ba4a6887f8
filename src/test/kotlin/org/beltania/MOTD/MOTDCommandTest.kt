package org.beltania.MOTD

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class MOTDCommandTest {
    @TempDir lateinit var dir: File

    @Test
    fun `enabling writes config yml and quotes yml with the welcome quote`() {
        val h = Harness(dir)
        assertTrue("update_interval: 15" in h.file("config.yml").readText())
        assertTrue("Welcome to our server!" in h.file("quotes.yml").readText())
        assertEquals(listOf("§eWelcome to our server!"), h.quotes)
    }

    @Test
    fun `motd from the player opens the manager with the quote and four buttons`() {
        val h = Harness(dir)
        h.run("/motd")
        assertEquals("MOTD Quotes Manager", h.view.title)
        // Slot 0 holds the single quote, and the four buttons take the odd columns of the second
        // and last row.
        assertEquals(listOf("0 PAPER", "10 EMERALD_BLOCK", "12 GOLD_BLOCK", "14 DIAMOND_BLOCK", "16 REDSTONE_BLOCK"), h.filled)
    }

    @Test
    fun `motd reload picks up a quotes file edited on disk`() {
        val h = Harness(dir)
        h.file("quotes.yml").writeText(THREE_QUOTES)
        h.run("/motd reload")
        assertEquals(listOf("§aOne", "§bTwo", "§cThree"), h.quotes)
        assertTrue(h.told("Reloaded 3 quotes."))
    }

    @Test
    fun `console gets a players-only answer and a wrong argument gets the usage`() {
        val h = Harness(dir)
        // The first line has no slash, so it comes from the console and gets the refusal. The
        // second line fails the argument check, so the server prints plugin.yml's usage.
        h.run("motd", "motd nonsense")
        assertTrue("CONSOLE <- §cOnly players can use this command." in h.out)
        assertTrue("CONSOLE <- /motd [reload]" in h.out)
    }
}
