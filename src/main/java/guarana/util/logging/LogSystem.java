package guarana.util.logging;

import java.io.IOException;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;

/**
 * Sets up java.util.logging for a subsystem from the logging settings of guarana-conf.xml.
 */
public class LogSystem {

	/** Held so that the configured logger is not collected and its settings lost. */
	private static Logger logger;

	/**
	 * @param prop The keys file, append, suppress-console-output, level, output-format (xml, else
	 *            plain text) and subsystem (the name of the logger the settings apply to).
	 */
	public static void doLog(Map<String, String> prop) {
		logger = Logger.getLogger(prop.get("subsystem"));
		logger.setLevel(Level.parse(prop.get("level")));
		logger.setUseParentHandlers(!Boolean.parseBoolean(prop.get("suppress-console-output")));
		try {
			FileHandler handler = new FileHandler(prop.get("file"), Boolean.parseBoolean(prop.get("append")));
			handler.setFormatter("xml".equalsIgnoreCase(prop.get("output-format")) ? new XMLFormatter() : new SimpleFormatter());
			logger.addHandler(handler);
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "Cannot log to the file: " + prop.get("file"), ex);
		}
	}
}
