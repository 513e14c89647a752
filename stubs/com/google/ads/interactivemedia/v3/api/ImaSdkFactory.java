/*
 * Stand-in for the IMA SDK's ImaSdkFactory (an ad service, not rebuilt here). The ad SDK only
 * checks that this class is present.
 */
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkFactory {
}
