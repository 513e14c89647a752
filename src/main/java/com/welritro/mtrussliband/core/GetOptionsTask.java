package com.welritro.mtrussliband.core;

import java.util.ArrayList;

/**
 * Loads the licence options from the licence server into the menu: 502 with the options when
 * loaded, 503 when not.
 */
class GetOptionsTask extends ServerTask
{
	GetOptionsTask(MTrussSDK _sdk)
	{
		super(_sdk);
	}

	@Override
	public void run()
	{
		String sData = post("MtrussOptions");
		ArrayList options = new ArrayList();
		if (sData != null)
			sdk.mtConfig.processResponse(sData, options, "", "", null);
		// No answer and an answer with no parsed options both end as 503.
		sdk.handleResult(options.isEmpty() ? 503 : 502, options);
	}
}
