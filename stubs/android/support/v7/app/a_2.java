// Stand-in for appcompat's ActionBar under its ProGuard name android.support.v7.app.a_2: the same
// class as ActionBar (the delegate always hands out this subclass).
package android.support.v7.app;

public class a_2 extends ActionBar {
    a_2(android.app.ActionBar bar) {
        super(bar);
    }
}
