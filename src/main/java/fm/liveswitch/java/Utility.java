/*
 * Platform helpers for the Java desktop runtime: running actions on the AWT event dispatch thread,
 * and loading a native library bundled as a classpath resource. loadLibrary asks getLibraryPath
 * for the resource folder matching the current operating system and architecture. It then copies
 * the library into a fresh temporary directory and loads it from there.
 */
package fm.liveswitch.java;

import fm.liveswitch.Architecture;
import fm.liveswitch.IAction0;
import fm.liveswitch.IPlatform;
import fm.liveswitch.Log;
import fm.liveswitch.OperatingSystem;
import fm.liveswitch.PathUtility;
import fm.liveswitch.Platform;

import java.awt.EventQueue;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class Utility
{
	/**
	 * Queues the action without waiting, unless the caller is already on the dispatch thread.
	 */
	public static void dispatchToMainThread(final IAction0 action)
	{
		Utility.dispatchToMainThread(action, false);
	}

	public static void dispatchToMainThread(final IAction0 action, boolean waitForCompletion)
	{
		// Running inline on the dispatch thread is required for the waiting case, because
		// EventQueue.invokeAndWait throws an Error when called from that thread.
		if (EventQueue.isDispatchThread())
		{
			action.invoke();
		}
		else
		{
            if (waitForCompletion)
            {
                try
                {
                    EventQueue.invokeAndWait(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            action.invoke();
                        }
                    });
                }
                catch (Exception ex)
                {
                    // An interruption, or an exception thrown by the action, is rethrown
                    // unchecked.
                    throw new RuntimeException(ex);
                }
            }
            else
            {
                EventQueue.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        action.invoke();
                    }
                });
            }
        }
    }

	public static boolean loadLibrary(String library)
	{
		// Note: this method copies the bundled library to a temporary path and loads it from there using System.load.

		// get the path and ensure the path exists
		String fileName = System.mapLibraryName(library);
		String libsPath = PathUtility.getTempPath();
		File outputDir = new File(libsPath);
		if (!outputDir.exists())
		{
			outputDir.mkdirs();
		}
		try
		{
			// Each call creates a new, uniquely named directory prefixed with the library name, so
			// separate loads do not write over each other's files.
			outputDir = Files.createTempDirectory(outputDir.toPath(), library).toFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}

		// check if the file already exists - remove it if it does
		File outputFile = new File(outputDir, fileName);
		if (outputFile.exists())
		{
			outputFile.delete();
		}

		// getLibraryPath throws RuntimeException for an unsupported system; it is not caught here
		// and reaches the caller, whereas I/O errors return false.
		final String osArch = getLibraryPath();
		if (!outputFile.exists())
		{
			try
			{
				// On 64-bit x86 Linux, library foo maps to libfoo.so and is read from the resource
				// /libs/linux_x64/libfoo.so.
				InputStream in = Utility.class.getResourceAsStream(osArch + "/" + fileName);
				if (in == null)
				{
					Log.debug("Unable to load " + library);
					return false;
				}
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
				int read = 0;
				byte[] bytes = new byte[1024];
				// Copies in 1 KB chunks until the stream reports no more bytes.
				while ((read = in.read(bytes)) > 0)
				{
					out.write(bytes, 0, read);
				}
				in.close();
				out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
		}

		// Failures inside System.load, such as UnsatisfiedLinkError, are not caught and reach the
		// caller.
		System.load(outputFile.getAbsolutePath());

		return true;
	}

	/**
	 * Maps the operating system and architecture to a resource folder. macOS maps to mac_x64
	 * whatever the architecture, Windows accepts X86 and X64, and Linux also accepts three ARM
	 * variants.
	 */
	private static String getLibraryPath()
	{
		IPlatform p = Platform.getInstance();
		OperatingSystem os = p.getOperatingSystem();
		Architecture arch = p.getArchitecture();

		if (os == OperatingSystem.MacOS)
			return "/libs/mac_x64";

		else if (os == OperatingSystem.Windows)
		{
			if (arch == Architecture.X86)
			{
				return "/libs/win_x86";
			}
			else if (arch == Architecture.X64)
			{
				return "/libs/win_x64";
			}
			else
			{
				throw new RuntimeException("Unsupported arch.");
			}
		}
		else if (os == OperatingSystem.Linux)
		{
			if (arch == Architecture.X86)
			{
				return "/libs/linux_x86";
			}
			else if (arch == Architecture.X64)
			{
				return "/libs/linux_x64";
			}
			else if (arch == Architecture.Armv7)
			{
				return "/libs/linux_armv7";
			}
			else if (arch == Architecture.Armv8)
			{
				return "/libs/linux_armv8";
			}
			else if (arch == Architecture.Arm64)
			{
				return "/libs/linux_arm64";
			}
			else
			{
				throw new RuntimeException("Unknown or unsupported arch.");
			}
		}
		else
		{
			throw new RuntimeException("Unknown or unsupported os.");
		}
	}
}
