/*
 * Adds no members, only a distinct type sharing the general ad contract.
 */
package com.mivozo.app.videodownloader.core.ads.mediation;

public interface ApplovinAdHelper extends AdHelper {
}
