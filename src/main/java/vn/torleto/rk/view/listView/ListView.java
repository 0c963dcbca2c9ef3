/*
 * An android ListView subclass that holds a ListAdapter and passes item changes and the ListItem
 * through to it. The constructors set the click listener first and then an adapter whose ListItem
 * is null. getView and getItemId use the ListItem without a null check, so setListItem should come
 * before any items are added. A click finds the model at that position and calls
 * ListItem.onItemClick only when one is set.
 */
package vn.torleto.rk.view.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import vn.torleto.rk.model.Model;

@SuppressWarnings("unchecked")
public class ListView<M extends Model> extends android.widget.ListView {
    protected ListAdapter<M> adapter;

    public ListView(Context context) {
        super(context);
        this.initListener(context);
        this.initAdapter(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initListener(context);
        this.initAdapter(context);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initListener(context);
        this.initAdapter(context);
    }

    public void initAdapter(Context context) {
        // Calling this again installs a new adapter and loses the current items and ListItem.
        this.setAdapter(adapter = new ListAdapter<M>(context,null));
    }

    private void initListener(Context context) {
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter field is read when the click happens, so the listener still works
                // even though it is registered before the adapter exists.
                M m = adapter.getItem(position);
                if(adapter.getListItem()!= null)
                    adapter.getListItem().onItemClick(m, parent, view);
            }
        });
    }

    public void addItem(M m) {
        adapter.addItem(m);
    }

    public List<M> getItems(){
        return adapter.getItems();
    }

    public  void setItems(List<M> list){
        adapter.setItems(list);
    }

    public void clearItem(){
        adapter.clearItem();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public ListItem<M> getListItem() {
        return adapter.getListItem();
    }

    public void setListItem(ListItem<M> listItem) {
        this.adapter.setListItem(listItem);
    }
}
