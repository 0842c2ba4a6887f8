/*
 * Runs /motd: with no arguments, a player gets the quotes GUI from the plugin's guiHandler and any
 * other sender gets a red refusal. The single argument reload, in any letter case, reloads the
 * quotes and reports how many are now held. Anything else returns false.
 */
package org.beltania.MOTD

import org.bukkit.ChatColor
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class MOTDCommand(private val plugin: MOTD) : CommandExecutor {

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean {
        when {
            args.isEmpty() -> {
                if (sender is Player) {
                    plugin.guiHandler.openQuotesGui(sender)
                } else {
                    sender.sendMessage("${ChatColor.RED}Only players can use this command.")
                }
            }
            args.size == 1 && args[0].equals("reload", ignoreCase = true) -> {
                plugin.reloadQuotes()
                sender.sendMessage("${ChatColor.GREEN}Reloaded ${plugin.getCurrentQuotes().size} quotes.")
            }
            // The server answers false with the usage from plugin.yml
            else -> return false
        }
        // Both handled branches reach this line, so the server shows no usage text after them.
        return true
    }
}
