// Stand-in for the Minecraft server's Bukkit API, written for this project: not the real server or its API.
package org.bukkit.command

import org.bukkit.plugin.java.JavaPlugin

interface CommandSender {
    val name: String
    fun sendMessage(message: String)
}

interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean
}

open class Command(val name: String, val usage: String)

class PluginCommand(name: String, usage: String, val plugin: JavaPlugin) : Command(name, usage) {
    private var executor: CommandExecutor? = null

    fun setExecutor(executor: CommandExecutor?) {
        this.executor = executor
    }

    fun execute(sender: CommandSender, label: String, args: Array<String>) {
        if (executor?.onCommand(sender, this, label, args) == false) {
            sender.sendMessage(usage.replace("<command>", label))
        }
    }
}
