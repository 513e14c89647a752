package com.welritro.mtrussliband.core;

/**
 * Loads the recommended games from the licence server: 504 with the server's answer, 505 when
 * none came.
 */
class GetRecomTask extends ServerTask
{
	GetRecomTask(MTrussSDK _sdk)
	{
		super(_sdk);
	}

	@Override
	public void run()
	{
		String sData = post("MtrussRecom");
		// Any answer, even an empty one, counts as 504; only no answer is 505.
		sdk.handleResult(sData == null ? 505 : 504, sData);
	}
}
