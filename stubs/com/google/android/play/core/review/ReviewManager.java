/*
 * Stand-in for Play's in-app review manager (the Play Store is not here): the request gives a
 * review info and the flow completes, both through completed Tasks; the flow is logged.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "review flow shown over " + activity.getLocalClassName());
        return Tasks.forResult(null);
    }
}
