// Stand-in for firebase-jobdispatcher's JobParameters (not served): the job's tag.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
