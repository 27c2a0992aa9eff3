package TelreNo;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

/**
 * A log file shared by all connections that name it; a line is written when its level is at
 * most the verbosity (1 unless set).
 */
public class LogFile {
	private static final Map<String, LogFile> files = new HashMap<String, LogFile>();
	private final String path;
	private int verbosity = 1;

	private LogFile(String path) {
		this.path = path;
	}

	public static synchronized LogFile forFile(String path) {
		LogFile file = files.get(path);
		if (file == null) {
			file = new LogFile(path);
			files.put(path, file);
		}
		return file;
	}

	public void setVerbosity(int verbosity) {
		this.verbosity = verbosity;
	}

	public synchronized void log(int level, String text) throws QbException {
		if (level > verbosity) {
			return;
		}
		try (Writer out = new FileWriter(path, true)) {
			out.write(LocalDateTime.now() + " [" + level + "] " + text + System.lineSeparator());
		} catch (IOException e) {
			throw new QbException("", "Cannot write the log file " + path + ": " + e.getMessage());
		}
	}
}
