package org.beltania.MOTD

import java.io.File
import java.util.Random
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.plugin.java.JavaPlugin

class MOTD : JavaPlugin() {
    data class QuoteItem(val text: String, val color: String)
    private val quotes = mutableListOf<QuoteItem>()
    private var currentQuoteIndex = 0
    /**
     * -1 means no repeating task is scheduled.
     */
    private var quoteTaskId = -1
    lateinit var guiHandler: MOTDGuiHandler
    
    /**
     * The first MOTD change comes one full interval after enabling, not immediately.
     */
    override fun onEnable() {
        // Save default config if it doesn't exist
        saveDefaultConfig()
        
        // Initialize quotes
        initializeQuotes()
        
        // Register commands
        getCommand("motd")?.setExecutor(MOTDCommand(this))
        
        // Register the GUI handler
        guiHandler = MOTDGuiHandler(this)
        server.pluginManager.registerEvents(guiHandler, this)
        
        logger.info("MOTD Plugin enabled!")
    }
    
    override fun onDisable() {
        // Cancel repeating task
        if (quoteTaskId != -1) {
            Bukkit.getScheduler().cancelTask(quoteTaskId)
        }
        
        // Save quotes on disable
        saveQuotes()
        
        logger.info("MOTD Plugin disabled!")
    }
    
    fun initializeQuotes() {
        // Ensure data folder exists
        if (!dataFolder.exists()) {
            dataFolder.mkdirs()
        }
        
        // Load quotes from the quotes file
        loadQuotes()
        
        // Start repeating task to update MOTD
        startQuoteTask()
    }
    
    fun saveQuotes() {
        try {
            val config = YamlConfiguration()
            
            // Convert quotes to a format suitable for YAML
            val quotesList = quotes.map { quote ->
                mapOf(
                    "text" to quote.text,
                    "color" to quote.color.replace('§', '&') // Store color codes in readable format
                )
            }
            
            config.set("quotes", quotesList)
            
            // Save to a separate file
            val file = File(dataFolder, "quotes.yml")
            config.save(file)
            
            // Update the main config to point to this file
            val mainConfig = YamlConfiguration.loadConfiguration(File(dataFolder, "config.yml"))
            // Every save points quotes_file back at quotes.yml, so a custom quotes file stops
            // being read after the next load.
            mainConfig.set("quotes_file", "quotes.yml")
            mainConfig.save(File(dataFolder, "config.yml"))
            
            logger.info("Saved ${quotes.size} quotes to quotes.yml")
        } catch (e: Exception) {
            logger.severe("Failed to save quotes: ${e.message}")
            e.printStackTrace()
        }
    }
    
    fun loadQuotes() {
        try {
            // First check if main config exists and has quotes_file
            val configFile = File(dataFolder, "config.yml")
            // This writes the bundled config only when none exists.
            if (!configFile.exists()) {
                saveDefaultConfig()
            }
            
            val config = YamlConfiguration.loadConfiguration(configFile)
            
            // Determine which file to load quotes from
            val quotesFile = config.getString("quotes_file", "quotes.yml")
            val quotesConfig = File(dataFolder, quotesFile)
            
            // If file doesn't exist, create it with default quotes
            if (!quotesConfig.exists()) {
                val defaultQuotes = listOf(
                    mapOf("text" to "Welcome to our server!", "color" to "&e")
                )
                val tempConfig = YamlConfiguration()
                tempConfig.set("quotes", defaultQuotes)
                tempConfig.save(quotesConfig)
            }
            
            // Load quotes from the file
            val quotesYaml = YamlConfiguration.loadConfiguration(quotesConfig)
            val quotesList = quotesYaml.getMapList("quotes")
            
            // Clear existing quotes and load from file
            quotes.clear()
            
            // Parse and load quotes
            for (map in quotesList) {
                // Entries without text are skipped. A non-string value, such as a bare number, is
                // read as its text.
                val text = map["text"]?.toString() ?: continue
                // A missing color falls back to white, and every '&' is turned into '§'.
                // saveQuotes reverses this, so the file always holds '&' codes.
                var color = map["color"]?.toString() ?: "&f"
                
                // Convert color codes
                color = color.replace('&', '§')
                
                quotes.add(QuoteItem(text, color))
            }
            
            logger.info("Loaded ${quotes.size} quotes from $quotesFile")
        } catch (e: Exception) {
            logger.severe("Failed to load quotes: ${e.message}")
            e.printStackTrace()
            // Add at least one default message if loading fails
            if (quotes.isEmpty()) {
                quotes.add(QuoteItem("Welcome to our server!", "§e"))
            }
        }
    }
    
    fun startQuoteTask() {
        // Cancel existing task if it's running
        if (quoteTaskId != -1) {
            Bukkit.getScheduler().cancelTask(quoteTaskId)
            quoteTaskId = -1
        }

        // Get update interval from config (in minutes)
        val intervalMinutes = config.getInt("update_interval", 15)
        // Convert to ticks (20 ticks per second, 60 seconds per minute)
        val intervalTicks = intervalMinutes * 60 * 20L

        // The disable check comes after the tick conversion, so zero or a negative interval
        // schedules nothing and quoteTaskId stays -1. For example, the default of 15 minutes gives
        // 15 * 60 * 20 = 18000 ticks.
        if (intervalMinutes <= 0) {
            logger.info("Automatic MOTD updates disabled (interval set to 0)")
            return
        }

        // Schedule new repeating task with the configured interval
        quoteTaskId =
                Bukkit.getScheduler()
                        .scheduleSyncRepeatingTask(
                                this,
                                { updateServerMOTD() },
                                intervalTicks, // Wait one interval before first update
                                intervalTicks // Repeat every interval
                        )
        logger.info("MOTD will update every $intervalMinutes minutes")
    }
    
    fun updateServerMOTD() {
        if (quotes.isEmpty()) {
            logger.warning("No quotes available for MOTD")
            return
        }
        
        // Pick the next quote index
        val useRandom = config.getBoolean("random_quotes", true)
        
        if (useRandom) {
            // Get a random quote
            currentQuoteIndex = Random().nextInt(quotes.size)
        } else {
            // Get the next quote in sequence
            currentQuoteIndex = (currentQuoteIndex + 1) % quotes.size
        }
        
        val quote = quotes[currentQuoteIndex]
        
        // Create the static part first
        val staticPart = ChatColor.translateAlternateColorCodes('&', 
            config.getString("static_motd", "&6Crossplay Java & Bedrock") ?: "&6Crossplay Java & Bedrock!")
        
        // Create the full MOTD with the current quote
        val fullMotd = "${staticPart}\n${quote.color}${quote.text}"
        
        try {
            // Set the MOTD via reflection on the server implementation
            val server = Bukkit.getServer()
            val serverClass = server.javaClass
            
            // Try to find and use the setMotd method directly
            try {
                // getMethod only sees public methods, including inherited ones.
                val motdMethod = serverClass.getMethod("setMotd", String::class.java)
                motdMethod.invoke(server, fullMotd)
                logger.info("Updated MOTD: $fullMotd")
                return
            } catch (e: NoSuchMethodException) {
                // Method not found, continue to reflection approach
            }
            
            // If the direct lookup failed, search all methods case-insensitively
            val methods = serverClass.methods
            var motdSet = false
            
            for (method in methods) {
                // This takes the first public method matching by name with one parameter, whatever
                // its type. A non-String parameter makes invoke throw, and the outer catch logs
                // it.
                if (method.name.equals("setMotd", ignoreCase = true) && method.parameterCount == 1) {
                    method.invoke(server, fullMotd)
                    logger.info("Updated MOTD: $fullMotd")
                    motdSet = true
                    break
                }
            }
            
            if (!motdSet) {
                logger.warning("Could not update server MOTD. Server implementation not supported.")
            }
        } catch (e: Exception) {
            logger.severe("Error updating server MOTD: ${e.message}")
            e.printStackTrace()
        }
    }
    
    fun getCurrentQuotes(): List<QuoteItem> {
        // Callers get a copy, so they cannot change the internal list.
        return quotes.toList()
    }
    
    /**
     * The color is stored as given, with no '&' conversion. Changes persist through saveQuotes or
     * onDisable.
     */
    fun addQuote(text: String, color: String): Boolean {
        if (text.isBlank()) {
            return false
        }
        quotes.add(QuoteItem(text, color))
        // No automatic save
        return true
    }
    
    fun removeQuote(index: Int): Boolean {
        if (index < 0 || index >= quotes.size) {
            return false
        }
        quotes.removeAt(index)
        // No automatic save
        return true
    }
    
    fun editQuote(index: Int, text: String, color: String): Boolean {
        if (index < 0 || index >= quotes.size || text.isBlank()) {
            return false
        }
        quotes[index] = QuoteItem(text, color)
        // No automatic save
        return true
    }
    
    /**
     * loadQuotes clears the list, so any add, edit or remove not yet saved is discarded. The
     * update interval is not re-read here.
     */
    fun reloadQuotes() {
        loadQuotes()
        updateServerMOTD()
    }
}
