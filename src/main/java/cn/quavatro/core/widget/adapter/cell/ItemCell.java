/*
 * Base for a cell that creates and binds one kind of item view for an adapter. The model type a
 * cell accepts is found by reflection from its generic superclass and then cached; isModelView
 * uses it to match items to cells. getView is the untyped entry point through which an adapter
 * binds, casting to the cell's own model and holder types. A layout inflater is cached on first
 * use and dropped by clear.
 */
package cn.quavatro.core.widget.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ItemCell<T,VH extends ItemCell.ViewHolder> {

    /**
     * Returned by getSpanCountWeight unless a subclass overrides it.
     */
    public static final int DEFAULT_SPAN_WEIGHT = 300;

    /**
     * Taken from the first parent passed to inflate and reused afterwards; clear resets it, so the
     * next inflate fetches a fresh one.
     */
    private LayoutInflater mLayoutInflater;

    private Class<T> mModelClass = null;

    public void clear()
    {
        mLayoutInflater = null;
    }

    // resolves the model type from the first generic argument of the nearest parameterized superclass
    @SuppressWarnings("unchecked")
    public final Class<T> getModelClass() {
        // Example: for class A extends ItemCell<String, VH> this yields String. DefaultItemCell
        // yields Object, which matches every non-null model. If nothing parameterized is found,
        // the field stays null and the search repeats on each call.
        if (mModelClass == null) {
            Class<?> cls = getClass();
            do {
                Type genericSuperclass = cls.getGenericSuperclass();
                if (genericSuperclass != null && genericSuperclass instanceof ParameterizedType)
                {
                    mModelClass = (Class<T>) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
                    break;
                }
                cls = cls.getSuperclass();
            } while (cls!=null);

        }
        return mModelClass;
    }

    @SuppressWarnings("unchecked")
    public void getView(ViewHolder holder,Object model,int position)
    {
        // These casts are unchecked here; a wrong type surfaces as a ClassCastException when the
        // subclass's onBindViewHolder is entered.
        onBindViewHolder((VH)holder, (T)model, position);
    }

    public View inflate(@NonNull ViewGroup parent, @LayoutRes int layout)
    {
        if(mLayoutInflater==null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        // With attachToRoot set to false, the parent supplies layout params, but the view is not
        // added to it; RecyclerView adds it itself.
        return mLayoutInflater.inflate(layout,parent,false);
    }

    public final boolean isModelView(Object model)
    {
        // isInstance is false for null, so a null model never matches a cell through this check.
        return getModelClass().isInstance(model);
    }

    public int getSpanCountWeight() {
        return DEFAULT_SPAN_WEIGHT;
    }

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH holder, T model, int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public static View inflate(@NonNull ViewGroup parent, @LayoutRes int layout)
        {
            return LayoutInflater.from(parent.getContext()).inflate(layout,parent,false);
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public ViewHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
            this(inflate(parent,layout));
        }

        /**
         * The adapter makes the item span the full row in a staggered grid only when this returns
         * true and span checking is on.
         */
        public boolean isSpanFull() {
            return false;
        }

        /**
         * Called by the adapter after the item view is attached to the window.
         */
        public void attached() {
        }

        public void detached() {
        }
    }

}
