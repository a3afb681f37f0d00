// Stand-in for the ad network's placements, which are not part of this project: the one place
// the screens ask for an ad.
package com.MelmeRen.Techniques.NextDesignGeneration.ads;

public enum AdPlacement {
    CONTENT
}
