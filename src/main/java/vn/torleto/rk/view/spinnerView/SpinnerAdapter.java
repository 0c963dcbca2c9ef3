/*
 * Adapts Model items for a Spinner, using a SpinnerItem to supply the layout, id and view binding
 * for both the closed view and the drop-down rows. Items live in the adapter's own list, not the
 * ArrayAdapter storage, so getCount, getItem and both view methods read that list. Each mutator
 * calls notifyDataSetChanged.
 */
package vn.torleto.rk.view.spinnerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import vn.torleto.rk.model.Model;

@SuppressWarnings("unchecked")
public class SpinnerAdapter<M extends Model> extends ArrayAdapter<M> {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<M> items;
    protected SpinnerItem<M> spinerItem;
    public SpinnerAdapter(Context context, SpinnerItem<M> spinerItem) {
        // Resource 0 is passed because getView and getDropDownView are overridden and never use the superclass layout.
        super(context, 0);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<M>();
        this.spinerItem = spinerItem;
    }

    public void addItem(M m){
        items.add(m);
        notifyDataSetChanged();
    }

    public List<M> getItems() {
        return items;
    }

    /**
     * The given list is kept by reference: later addItem or clearItem calls change it, and null
     * makes getCount throw NullPointerException.
     */
    public void setItems(List<M> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItem(){
        items.clear();
        notifyDataSetChanged();
    }

    public SpinnerItem<M> getSpinerItem() {
        return spinerItem;
    }

    public void setSpinerItem(SpinnerItem<M> spinerItem) {
        this.spinerItem = spinerItem;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public M getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return spinerItem.getItemId(items.get(i));
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        M m = items.get(i);
        // Recycled views skip inflation, so setupView must overwrite whatever the previous item
        // left.
        if(convertView == null){
            convertView = inflater.inflate(spinerItem.getLayoutId(),null);
        }
        spinerItem.setupView(m, context, convertView);
        return convertView;
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup viewGroup) {
        return getView(i, convertView, viewGroup);
    }
}
