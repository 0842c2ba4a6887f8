package org.beltania.MOTD

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class MOTDTest {
    @TempDir lateinit var dir: File

    /**
     * "& " is not a colour code, so it stays as written, while &b becomes §b.
     */
    private fun config(random: Boolean, interval: Int = 1) =
        "config.yml" to "update_interval: $interval\nrandom_quotes: $random\nstatic_motd: '&bHi & bye'"

    /** One interval of 1 minute: the line's own tick and 1199 more. */
    private fun Harness.nextMotd(): String {
        run("tick 1199")
        // Drops the static first line and keeps only the quote line.
        return server.motd.substringAfter('\n')
    }

    @Test
    fun `the MOTD changes one full interval after enabling and not before`() {
        val h = Harness(dir, config(random = false))
        // Every console line adds one tick of its own, so this line ends at tick 1199 and the ping
        // reaches 1200, one minute at 20 ticks a second.
        h.run("tick 1198")
        assertEquals("A Minecraft Server", h.server.motd)
        h.run("ping")
        assertEquals("§bHi & bye\n§eWelcome to our server!", h.server.motd)
    }

    @Test
    fun `sequential quotes walk in order and wrap round`() {
        val h = Harness(dir, config(random = false), "quotes.yml" to THREE_QUOTES)
        val indexes = List(4) { h.quotes.indexOf(h.nextMotd()) }
        // Each index must be the previous one plus one, modulo 3; for example, 2 is followed by 0.
        indexes.zipWithNext { a, b -> assertEquals((a + 1) % 3, b) }
    }

    @Test
    fun `random quotes are picked among the quotes`() {
        val h = Harness(dir, config(random = true), "quotes.yml" to THREE_QUOTES)
        // Out of 30 draws, more than one quote must turn up, and every one must come from the
        // list.
        val seen = List(30) { h.nextMotd() }.toSet()
        assertTrue(seen.size > 1 && h.quotes.containsAll(seen), "$seen")
    }

    @Test
    fun `an interval of zero schedules nothing`() {
        val h = Harness(dir, config(random = false, interval = 0))
        h.run("tick 40000")
        assertEquals("A Minecraft Server", h.server.motd)
        assertTrue("[MOTD] INFO: Automatic MOTD updates disabled (interval set to 0)" in h.out)
    }

    @Test
    fun `quotes load from the named file with defaults, skips and a bare number read as its text`() {
        val quotes = "quotes:\n- {text: A, color: '&a&l'}\n- {text: B}\n- {color: '&c'}\n- {text: 5}\n- {text: D}"
        val h = Harness(dir, "config.yml" to "quotes_file: mine.yml", "mine.yml" to quotes)
        // B has no colour, so it gets §f. The entry without text is skipped. The number 5 becomes
        // its text, and &a&l becomes §a§l.
        assertEquals(listOf("§a§lA", "§fB", "§f5", "§fD"), h.quotes)
        // When the config names another file, no default quotes.yml is written.
        assertTrue(!h.file("quotes.yml").exists())
    }

    @Test
    fun `reload drops unsaved changes and sets the MOTD at once`() {
        val h = Harness(dir)
        h.plugin.addQuote("Unsaved", "§b")
        h.run("/motd reload")
        // The added quote was never saved, so the reload reads back only the file's single quote.
        assertEquals(listOf("§eWelcome to our server!"), h.quotes)
        assertEquals("§6Crossplay Java & Bedrock\n§eWelcome to our server!", h.server.motd)
    }

    @Test
    fun `stop cancels the timer and saves the quotes, whose codes come back on the next start`() {
        val h = Harness(dir, config(random = false))
        h.plugin.addQuote("Round trip", "§d§l")
        h.server.stop()
        // No timer is left after stop, so these ticks do not change the MOTD.
        h.run("tick 3000")
        assertEquals("A Minecraft Server", h.server.motd)
        assertTrue("color: '&d&l'" in h.file("quotes.yml").readText())
        // A new start on the same folder reads the & codes back as § codes.
        assertEquals(listOf("§eWelcome to our server!", "§d§lRound trip"), Harness(dir).quotes)
    }
}
