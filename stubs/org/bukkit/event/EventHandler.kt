// Stand-in for the Minecraft server's Bukkit API, written for this project: not the real server or its API.
package org.bukkit.event

/** Marks a Listener method that the server calls with each event its parameter type fits. */
@Target(AnnotationTarget.FUNCTION)
annotation class EventHandler

interface Listener
