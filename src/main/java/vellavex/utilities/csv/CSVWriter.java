package vellavex.utilities.csv;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collection;

public class CSVWriter
{

	//The csv field separator char
	private final char			_csvSeparator;

	//Avoid specific \n\r platform problems
	private static String		_newlineString	= System.getProperty("line.separator");

	//Path to the target file
	private final String		_targetFile;
	//The writer
	private OutputStreamWriter	_writer;

	/**
	 * Constructor
	 * 
	 * Target file is semicolon separated
	 * 
	 * @param targetFile
	 *            Path to the target file
	 */
	public CSVWriter(String targetFile)
	{
		this(targetFile, ';');
	}

	/**
	 * Constructor
	 * 
	 * @param targetFile
	 *            Path to the target file
	 * @param csvSeparator
	 *            The csv field separator char
	 */
	public CSVWriter(String targetFile, char csvSeparator)
	{
		_targetFile = targetFile;
		_csvSeparator = csvSeparator;
	}

	/**
	 * Open the file for writing, without append mode.
	 * 
	 * @throws FileNotFoundException
	 *             when the file cannot be opened for writing.
	 */
	public void open() throws FileNotFoundException
	{
		OutputStream fileOutputStream = new BufferedOutputStream(new FileOutputStream(_targetFile));
		// Uses the platform default charset. A second open replaces the writer without closing the
		// previous one.
		_writer = new OutputStreamWriter(fileOutputStream);
	}

	/**
	 * Open the file for writing, using the given {@code append} flag to define, if this file is opened for append mode.
	 * 
	 * @param append
	 *            Use APPEND mode
	 * 
	 * @throws FileNotFoundException
	 *             when the file cannot be opened for writing.
	 */
	public void open(boolean append) throws FileNotFoundException
	{
		OutputStream fileOutputStream = new BufferedOutputStream(new FileOutputStream(_targetFile, append));
		_writer = new OutputStreamWriter(fileOutputStream);
	}

	/**
	 * Writes the data to the CSV file
	 * 
	 * @param data
	 *            Collection of data (row)
	 */
	public void writeData(Collection<String> data) throws IOException
	{
		// Any null element is written as an empty quoted field.
		writeData(data.toArray(new String[data.size()]));
	}

	/**
	 * Writes the data to the CSV file
	 * 
	 * @param data
	 *            Array of data (row)
	 */
	public void writeData(String[] data) throws IOException
	{
		//First field not preceded by the separator
		boolean firstElement = true;
		// An empty array writes only the line separator. Calling this before open throws
		// NullPointerException.
		for (String input : data)
		{
			String compliantString = makeCSVcompliantString(input);
			if (!firstElement)
			{
				_writer.write(_csvSeparator);
			}
			else
			{
				firstElement = false;
			}
			_writer.write(compliantString);
		}

		_writer.write(_newlineString);
	}

	/**
	 * Close the underlying writer
	 */
	public void close() throws IOException
	{
		// Buffered output reaches the file only here, since nothing flushes earlier.
		_writer.close();
	}

	/**
	 * Makes a string compliant for a CSV file
	 * 
	 * @param input
	 *            the input string
	 * @return the string compliant for a CSV file
	 */
	private String makeCSVcompliantString(String input)
	{
		// Every field is quoted and embedded quotes are doubled. For example, say "hi" becomes
		// "say ""hi""". Separators and line breaks inside a field stay as they are within the
		// quotes.
		StringBuffer buffer = new StringBuffer();
		buffer.append("\"");
		if (input != null)
		{
			for (char c : input.toCharArray())
			{
				buffer.append(c);
				switch (c)
				{
					case '"':
						buffer.append('"');
						break;
				}
			}
		}
		buffer.append("\"");
		return buffer.toString();
	}
}
