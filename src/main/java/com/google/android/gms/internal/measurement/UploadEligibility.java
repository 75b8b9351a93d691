/*
 * The two possible answers to whether the client may upload data.
 */
package com.google.android.gms.internal.measurement;

public enum UploadEligibility {
    CLIENT_UPLOAD_ELIGIBLE, CLIENT_UPLOAD_INELIGIBLE
}
