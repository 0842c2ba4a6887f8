// Stand-in for a Minecraft server, written for this project: not the real server. It loads the plug-in
// from its plugin.yml, has one player online and plays the server's part from lines of a console.
package standin

import java.io.File
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.command.CommandSender
import org.bukkit.command.PluginCommand
import org.bukkit.entity.Player
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitScheduler
import org.yaml.snakeyaml.Yaml

class StandInServer(folder: File, playerName: String = "Steve", private val print: (String) -> Unit = ::println) : Server {
    override val pluginManager = PluginManager()
    override val scheduler = BukkitScheduler()
    private val commands = HashMap<String, PluginCommand>()
    private val console = object : CommandSender {
        override val name = "CONSOLE"

        override fun sendMessage(message: String) = print("CONSOLE <- $message")
    }
    val player = Player(playerName, pluginManager, print)
    val plugin: JavaPlugin

    /** The MOTD the server list shows; plug-ins set it through setMotd. */
    var motd = "A Minecraft Server"

    init {
        Bukkit.setServer(this)
        val description = Yaml().load<Map<String, Any?>>(javaClass.getResourceAsStream("/plugin.yml"))
        val name = description["name"] as String
        plugin = Class.forName(description["main"] as String).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.server = this
        plugin.dataFolder = File(folder, "plugins/$name")
        plugin.logger = object : Logger(name, null) {
            override fun log(record: LogRecord) = print("[$name] ${record.level}: ${record.message}")
        }
        (description["commands"] as? Map<*, *>).orEmpty().forEach { (command, spec) ->
            val usage = (spec as? Map<*, *>)?.get("usage") as? String ?: "/<command>"
            commands["$command"] = PluginCommand("$command", usage, plugin)
        }
        plugin.onEnable()
    }

    override fun getPluginCommand(name: String) = commands[name]

    /** Handles one console line, then runs one tick; false once the server has stopped. */
    fun line(text: String): Boolean {
        val words = text.trim().split(Regex("\\s+"), 2)
        val rest = words.getOrElse(1) { "" }
        when (val word = words[0]) {
            "stop" -> return stop()
            "click", "shift-click" -> click(rest.toInt(), word == "shift-click")
            "chat" -> player.chat(rest)
            "close" -> player.closeInventory()
            "tick" -> repeat(rest.toInt()) { scheduler.tick() }
            "ping" -> print("MOTD: $motd")
            else -> dispatch(if (word.startsWith("/")) player else console, word.removePrefix("/"), rest)
        }
        scheduler.tick()
        return true
    }

    fun stop(): Boolean {
        plugin.onDisable()
        return false
    }

    private fun dispatch(sender: CommandSender, label: String, rest: String) {
        val command = commands[label] ?: return sender.sendMessage("Unknown command.")
        command.execute(sender, label, rest.split(" ").filter { it.isNotEmpty() }.toTypedArray())
    }

    /** A click on raw slot N of the open view: the top inventory's slots first, then the player's own. */
    private fun click(rawSlot: Int, shift: Boolean) {
        val view = player.openInventory
        val top = view.topInventory
        val (clicked, slot) = if (rawSlot < top.size) top to rawSlot else player.inventory to rawSlot - top.size
        val event = InventoryClickEvent(view, clicked, slot, shift)
        pluginManager.callEvent(event)
        val item = event.currentItem
        if (event.isCancelled || item == null) return
        // Not cancelled: a plain click picks the item up; a shift-click moves it to the other inventory's
        // first free slot, and leaves it where it is when there is none.
        val other = if (clicked === top) player.inventory else top
        val free = (0 until other.size).firstOrNull { other.getItem(it) == null }
        if (shift && free == null) return
        clicked.setItem(slot, null)
        if (shift) other.setItem(free!!, item)
    }
}

fun main(args: Array<String>) {
    val server = StandInServer(File("."), args.firstOrNull() ?: "Steve")
    for (line in generateSequence(::readLine)) {
        // A line the console can't read is reported and the server goes on.
        if (!runCatching { server.line(line) }.getOrElse { println(it); true }) return
    }
    server.stop()
}
