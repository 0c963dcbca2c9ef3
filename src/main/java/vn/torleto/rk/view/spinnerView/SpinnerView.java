/*
 * A Spinner subclass that holds a SpinnerAdapter and forwards item changes and the SpinnerItem
 * strategy to it. The constructors register a selection listener and then create an adapter with a
 * null SpinnerItem. getView and getItemId call the SpinnerItem without a null check, so it must be
 * set before items are displayed. Any selection, including the first automatic one a Spinner
 * makes, calls SpinnerItem.onItemClick with that model.
 */
package vn.torleto.rk.view.spinnerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.List;

import vn.torleto.rk.model.Model;

@SuppressWarnings("unchecked")
public class SpinnerView<M extends Model> extends Spinner implements AdapterView.OnItemSelectedListener {
    protected SpinnerAdapter<M> adapter;

    public SpinnerView(Context context) {
        super(context);
        this.initListener(context);
        this.initAdapter(context);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initListener(context);
        this.initAdapter(context);
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initListener(context);
        this.initAdapter(context);
    }

    /**
     * Calling this again replaces the adapter and drops its items and SpinnerItem.
     */
    public void initAdapter(Context context) {
        this.setAdapter(adapter = new SpinnerAdapter<M>(context,null));
    }
    private void initListener(Context context) {
        // Selection events go to this anonymous listener, not to this class's own
        // OnItemSelectedListener methods.
        this.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is looked up when the event fires, so the listener can be registered
                // before initAdapter runs.
                M m = adapter.getItem(position);
                if(adapter.getSpinerItem() != null)
                    adapter.getSpinerItem().onItemClick(m, parent, view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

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

    public SpinnerItem<M> getSpinerItem() {
        return adapter.getSpinerItem();
    }

    public void setSpinerItem(SpinnerItem<M> spinerItem) {
        this.adapter.setSpinerItem(spinerItem);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
