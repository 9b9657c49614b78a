// Stand-in for appcompat's ActionBar, over the framework's android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** This stand-in leaves the bar's home icon as it is: the call changes nothing. */
    public void setDisplayShowHomeEnabled(boolean showHome) {
    }

    /** This stand-in leaves the bar's title display as it is: the call changes nothing. */
    public void setDisplayShowTitleEnabled(boolean showTitle) {
    }
}
