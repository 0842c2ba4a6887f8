// Stand-in for the Minecraft server's Bukkit API, written for this project: not the real server or its API.
package org.bukkit.scheduler

import org.bukkit.plugin.java.JavaPlugin

/** Tasks run only when the server ticks, in the order they fall due. */
class BukkitScheduler {
    private class Task(val id: Int, var due: Long, val period: Long, val task: Runnable)

    private val tasks = mutableListOf<Task>()
    private var lastId = 0
    private var currentTick = 0L

    fun scheduleSyncRepeatingTask(plugin: JavaPlugin, task: Runnable, delay: Long, period: Long) = schedule(task, delay, period)

    fun runTask(plugin: JavaPlugin, task: Runnable) = schedule(task, 1, 0)

    fun runTaskLater(plugin: JavaPlugin, task: Runnable, delay: Long) = schedule(task, delay, 0)

    fun cancelTask(taskId: Int) {
        tasks.removeIf { it.id == taskId }
    }

    private fun schedule(task: Runnable, delay: Long, period: Long): Int {
        tasks += Task(++lastId, currentTick + maxOf(delay, 1), period, task)
        return lastId
    }

    fun tick() {
        currentTick++
        while (true) {
            val next = tasks.filter { it.due <= currentTick }.minWithOrNull(compareBy({ it.due }, { it.id })) ?: return
            if (next.period > 0) next.due += next.period else tasks.remove(next)
            next.task.run()
        }
    }
}
