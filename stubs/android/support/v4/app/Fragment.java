// Stand-in for the support library's Fragment, its lifecycle and helpers under their ProGuard
// names, over the framework's android.app.Fragment (which Robolectric runs for real).
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container);
    }

    /** onCreateView, without its Bundle. */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view);
    }

    /** onViewCreated, without its Bundle. */
    public void a(View view) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    /** onAttach. */
    public void a(Context context) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    /** onActivityResult. */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        r();
    }

    /** onResume. */
    public void r() {
    }

    @Override
    public void onPause() {
        super.onPause();
        s();
    }

    /** onPause. */
    public void s() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        e();
    }

    /** onDestroy. */
    public void e() {
    }

    /** getContext. */
    public final Context h() {
        return getContext();
    }

    /** getActivity: the hosting activity is an AppCompatActivity (the support FragmentActivity). */
    public final AppCompatActivity i() {
        return (AppCompatActivity) getActivity();
    }

    /** getResources. */
    public final Resources j() {
        return getResources();
    }

    /** getString. */
    public final String a(int resId) {
        return getString(resId);
    }
}
