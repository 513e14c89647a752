package com.welritro.mtrussliband.core;

/**
 * The SDK's receiver of the SMS status broadcast ("ifStatus" 1 paid, 2 failed), bound to the SDK
 * that registered it.
 */
class MainSmsReceiver extends MTrussSDK.Myreceiver
{
	MainSmsReceiver(MTrussSDK _sdk)
	{
		// Set in the constructor, so the receiver never acts without its SDK.
		main_sdk_service = _sdk;
	}
}
