/*
 * Per-item callbacks the list adapter and view rely on: stable id, layout resource, view binding
 * and click handling.
 */
package vn.torleto.rk.view.listView;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import vn.torleto.rk.model.Model;

public abstract class ListItem<M extends Model> {
    public abstract long getItemId(M m);
    public abstract int getLayoutId();
    public abstract void setupView(M m, Context context, View view);
    public abstract void onItemClick(M m, AdapterView<?> parent, View view);
}
