/*
 * A GridView subclass that owns a GridAdapter and forwards item changes and the GridItem strategy
 * to it. Each constructor registers the click listener and then builds an adapter with no
 * GridItem. getView and getItemId read the GridItem directly, so setGridItem must be called before
 * items are shown. A click looks up the model by position and passes it on only when a GridItem is
 * set.
 */
package vn.torleto.rk.view.gridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import vn.torleto.rk.model.Model;

@SuppressWarnings("unchecked")
public class GridView<M extends Model> extends android.widget.GridView {
    protected GridAdapter<M> adapter;

    public GridView(Context context) {
        super(context);
        this.initListener(context);
        this.initAdapter(context);
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initListener(context);
        this.initAdapter(context);
    }

    public GridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initListener(context);
        this.initAdapter(context);
    }

    /**
     * Calling this again replaces the adapter and drops its items and GridItem.
     */
    public void initAdapter(Context context) {
        this.setAdapter(adapter = new GridAdapter<M>(context, null));
    }

    private void initListener(Context context) {
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener reads the adapter field at click time, so it works even though it
                // is registered before initAdapter runs.
                M m = adapter.getItem(position);
                if(adapter.getGridItem() != null)
                    adapter.getGridItem().onItemClick(m, parent, view);
            }
        });
    }

    public void addItem(M m) {
        adapter.addItem(m);
    }

    public List<M> getItems(){
        return adapter.getItems();
    }

    public void setItems(List<M> list){
        adapter.setItems(list);
    }

    public void clearItem(){
        adapter.clearItem();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public GridItem<M> getGridItem() {
        return adapter.getGridItem();
    }

    public void setGridItem(GridItem<M> gridItem) {
        this.adapter.setGridItem(gridItem);
    }
}
