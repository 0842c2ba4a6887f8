// Stand-in for the Minecraft server's Bukkit API, written for this project: not the real server or its API.
package org.bukkit.conversations

import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin

interface Conversable {
    fun beginConversation(conversation: Conversation)
    fun abandonConversation(conversation: Conversation)
    fun sendRawMessage(message: String)
}

class ConversationContext(val plugin: JavaPlugin, val forWhom: Conversable)

fun interface ConversationPrefix {
    fun getPrefix(context: ConversationContext): String
}

interface Prompt {
    fun getPromptText(context: ConversationContext): String
    fun acceptInput(context: ConversationContext, input: String?): Prompt?

    companion object {
        val END_OF_CONVERSATION: Prompt? = null
    }
}

abstract class StringPrompt : Prompt

class ConversationFactory(private val plugin: JavaPlugin) {
    /**
     * The flag is stored and passed on, but nothing here holds back other messages the way Bukkit
     * does for a modal conversation.
     */
    private var modal = true
    private var prefix = ConversationPrefix { "" }
    private var firstPrompt: Prompt? = null
    private var escapeSequence: String? = null
    private var localEcho = true
    private var playerOnlyMessage: String? = null

    fun withModality(modal: Boolean) = apply { this.modal = modal }

    fun withPrefix(prefix: ConversationPrefix) = apply { this.prefix = prefix }

    fun withFirstPrompt(firstPrompt: Prompt) = apply { this.firstPrompt = firstPrompt }

    fun withEscapeSequence(escapeSequence: String) = apply { this.escapeSequence = escapeSequence }

    fun withLocalEcho(localEcho: Boolean) = apply { this.localEcho = localEcho }

    fun thatExcludesNonPlayersWithMessage(message: String) = apply { playerOnlyMessage = message }

    fun buildConversation(forWhom: Conversable) = Conversation(
        ConversationContext(plugin, forWhom), firstPrompt, modal, prefix, escapeSequence, localEcho,
        playerOnlyMessage.takeIf { forWhom !is Player }
    )
}

class Conversation internal constructor(
    private val context: ConversationContext,
    private var prompt: Prompt?,
    val isModal: Boolean,
    private val prefix: ConversationPrefix,
    private val escapeSequence: String?,
    private val localEcho: Boolean,
    private val refusal: String?
) {
    fun begin() {
        if (refusal != null) return context.forWhom.sendRawMessage(refusal)
        context.forWhom.beginConversation(this)
        showPrompt()
    }

    /** A line the conversing player typed in chat. */
    fun acceptInput(input: String) {
        // Echoes the bare line, whereas Bukkit puts the prefix before the echo.
        if (localEcho) context.forWhom.sendRawMessage(input)
        prompt = if (input == escapeSequence) null else prompt?.acceptInput(context, input)
        if (prompt == null) context.forWhom.abandonConversation(this) else showPrompt()
    }

    private fun showPrompt() = context.forWhom.sendRawMessage(prefix.getPrefix(context) + prompt!!.getPromptText(context))
}
