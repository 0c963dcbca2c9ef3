/*
 * Callbacks a spinner adapter uses for each item: stable id, layout resource and view binding,
 * plus a selection handler.
 */
package vn.torleto.rk.view.spinnerView;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import vn.torleto.rk.model.Model;

public abstract class SpinnerItem<M extends Model> {
    public abstract long getItemId(M m);
    public abstract int getLayoutId();
    public abstract void setupView(M m, Context context, View view);
    public abstract void onItemClick(M m , AdapterView<?> parent, View view);
}
