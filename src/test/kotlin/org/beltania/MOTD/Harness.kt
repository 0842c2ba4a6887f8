package org.beltania.MOTD

import java.io.File
import standin.StandInServer

/** Starts the stand-in server on a folder, as the console does, with the given files in plugins/MOTD/. */
class Harness(dir: File, vararg files: Pair<String, String>) {
    val out = mutableListOf<String>()
    private val folder = File(dir, "plugins/MOTD")
    val server: StandInServer

    init {
        files.forEach { (name, text) -> file(name).apply { parentFile.mkdirs() }.writeText(text.trimIndent()) }
        server = StandInServer(dir) { out += it }
    }

    val plugin get() = server.plugin as MOTD
    val quotes get() = plugin.getCurrentQuotes().map { it.color + it.text }
    val view get() = server.player.openInventory
    /**
     * Lists each occupied top slot as its number and material, for example "0 PAPER".
     */
    val filled get() = (0 until view.topInventory.size).mapNotNull { slot -> view.topInventory.getItem(slot)?.let { "$slot ${it.type}" } }

    fun file(name: String) = File(folder, name)

    fun run(vararg lines: String) = lines.forEach { server.line(it) }

    fun told(text: String) = out.any { it.startsWith("Steve <- ") && text in it }
}

const val THREE_QUOTES = """
quotes:
- {text: One, color: '&a'}
- {text: Two, color: '&b'}
- {text: Three, color: '&c'}
"""
