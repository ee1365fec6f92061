/* Stand-in for Play's in-app review info (the Play Store is not here). */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
