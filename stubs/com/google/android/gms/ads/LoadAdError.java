// Stand-in for Google Mobile Ads' load error; the stand-in loads never fail.
package com.google.android.gms.ads;

/**
 * Has no members, whereas the Mobile Ads class carries an error code, message and domain.
 */
public final class LoadAdError {
}
