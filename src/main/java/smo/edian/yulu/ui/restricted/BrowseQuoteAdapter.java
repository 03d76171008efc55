/*
 * Holds BrowseQuote rows in the order they were added and binds each one to an image and a title.
 * addQuotes appends a batch and notifies only the inserted range. Each view holder turns off
 * clicks, long-clicks, focus and text selection so the rows are display-only.
 */
package smo.edian.yulu.ui.restricted;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import smo.edian.yulu.R;

public class BrowseQuoteAdapter extends RecyclerView.Adapter<BrowseQuoteAdapter.QuoteViewHolder> {
    
    public final List<BrowseModeActivity.BrowseQuote> quotes = new ArrayList<>();
    
    /**
     * Does nothing for null or empty input; for example, with 10 rows already shown and 5 added,
     * it notifies an insert of 5 items starting at position 10.
     */
    public void addQuotes(@Nullable List<BrowseModeActivity.BrowseQuote> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = quotes.size();
        quotes.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }
    
    @NonNull
    @Override
    public QuoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browse_quote, parent, false);
        return new QuoteViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull QuoteViewHolder holder, int position) {
        BrowseModeActivity.BrowseQuote quote = quotes.get(position);
        holder.title.setText(quote.title);
        // The image is cleared first so a recycled holder never keeps the previous row's picture,
        // even when this row's URL is empty.
        holder.image.setImageURI((Uri) null);
        if (!TextUtils.isEmpty(quote.iconUrl)) {
            holder.image.setImageURI(Uri.parse(quote.iconUrl));
        }
    }
    
    @Override
    public int getItemCount() {
        return quotes.size();
    }
    
    public static class QuoteViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView image;
        public final TextView title;
        
        /**
         * Turns off interaction on the row and both child views so that tapping, long-pressing or
         * selecting text does nothing.
         */
        public QuoteViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setClickable(false);
            itemView.setLongClickable(false);
            itemView.setFocusable(false);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            image.setClickable(false);
            image.setLongClickable(false);
            image.setFocusable(false);
            image.setOnClickListener(null);
            image.setOnLongClickListener(null);
            title.setTextIsSelectable(false);
            title.setClickable(false);
            title.setLongClickable(false);
            title.setFocusable(false);
        }
    }
}
