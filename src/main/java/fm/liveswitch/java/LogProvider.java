package fm.liveswitch.java;

import fm.liveswitch.Log;
import fm.liveswitch.LogEvent;
import fm.liveswitch.LogLevel;
import fm.liveswitch.StringExtensions;

/// <summary>
/// Represents the Java implementation of a LiveSwitch log provider.
/// </summary>
public class LogProvider extends fm.liveswitch.LogProvider
{
	private java.util.logging.Logger logger;

	/// <summary>
	/// Creates a new instance of the LogProvider class.
	/// </summary>
	/// <param name="level">The minimum log level.</param>
	public LogProvider(LogLevel level)
	{
		// The logger is named after this class, so java.util.logging settings for that name apply.
		logger = java.util.logging.Logger.getLogger(LogProvider.class.getName());
		setLevel(level);
	}

	/// <summary>
	/// Creates a new instance of the LogProvider class.
	/// </summary>
	public LogProvider()
	{
		this(Log.getDefaultLogLevel());
	}

	/// <summary>
	/// Logs the given message.
	/// </summary>
	/// <param name="args">The log args.</param>
	@Override
	protected void doLog(LogEvent args)
	{
		// Only messages over 2000 characters are split, and only on CRLF. Each line is logged with
		// the same prefix and exception.
		String[] lines = args.getMessage().length() > 2000 ? args.getMessage().split("\\r\\n") : new String[]{args.getMessage()};
		for (String line : lines)
		{
			String s = StringExtensions.format("[{0}][{1}] {2} {3}", args.getTag() == null ? "" : args.getTag(), args.getScope() == null ? "" : args.getScope(), getPrefixTimestamp(args.getTimestamp()), line);
			if (args.getLevel() == LogLevel.Debug)
			{
				// Debug maps to CONFIG, which a logger at the default INFO level does not output.
				logger.log(java.util.logging.Level.CONFIG, s, args.getException());
			}
			else if (args.getLevel() == LogLevel.Info)
			{
				logger.log(java.util.logging.Level.INFO, s, args.getException());
			}
			else if (args.getLevel() == LogLevel.Warn)
			{
				logger.log(java.util.logging.Level.WARNING, s, args.getException());
			}
			else if (args.getLevel() == LogLevel.Error || args.getLevel() == LogLevel.Fatal)
			{
				logger.log(java.util.logging.Level.SEVERE, s, args.getException());
			}
			else
			{
				// Level.ALL is below every other level, so these records appear only when the
				// logger level is ALL.
				logger.log(java.util.logging.Level.ALL, s, args.getException());
			}
		}
	}
}
