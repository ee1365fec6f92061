/* Stand-in for Unity Ads (ad services are not rebuilt here). */
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
