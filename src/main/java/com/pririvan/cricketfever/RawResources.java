package com.pririvan.cricketfever;

import java.util.Locale;

/**
 * Finds the raw resource of a file name the engine asks for.
 */
public class RawResources
{
	/** The raw resource id of the file ("Cricket.dat" is R.raw.cricket), negative when there is none. */
	public static int getId(String filename)
	{
		if (filename == null)
			return -1;
		// Only the text after the last '/' and before the first dot counts, so "data/Cricket.dat"
		// looks up "cricket".
		String name = filename.substring(filename.lastIndexOf('/') + 1);
		// A dot in the first place is kept, since the dot must come after the first character.
		if (name.indexOf('.') > 0)
			name = name.substring(0, name.indexOf('.'));
		try
		{
			return R.raw.class.getField(name.toLowerCase(Locale.ROOT)).getInt(null);
		}
		catch (Exception e)
		{
			// A name with no matching field also ends here, as -1.
			return -1;
		}
	}
}
