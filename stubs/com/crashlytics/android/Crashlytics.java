// Stand-in for Crashlytics (a Fabric kit): a no-op, nothing is reported from this host.
package com.crashlytics.android;

public class Crashlytics {
}
