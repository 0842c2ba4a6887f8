// Stand-in for the Minecraft server's Bukkit API, written for this project: not the real server or its API.
package org.bukkit.plugin

import java.lang.reflect.Method
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin

class PluginManager {
    private val handlers = mutableListOf<Pair<Listener, Method>>()

    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        listener.javaClass.methods.filter { it.isAnnotationPresent(EventHandler::class.java) && it.parameterCount == 1 }
            .forEach { handlers += listener to it }
    }

    /** Runs each registered handler whose parameter type the event fits. */
    fun callEvent(event: Any) {
        for ((listener, method) in handlers) {
            if (method.parameterTypes[0].isInstance(event)) method.invoke(listener, event)
        }
    }
}
