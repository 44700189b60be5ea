package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Grid of feed items: one square cell a row of the cursor, showing the item's thumbnail. A tap
 * opens the item and a long press shares it.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(Cursor cursor, int position);
    }

    public interface ItemShareListener {
        void onShareItem(Cursor cursor, int position);
    }

    private final ItemClickListener clickListener;
    private final ItemShareListener shareListener;
    private final ImageLoader imageLoader;
    private Cursor cursor;
    private int itemWidth;
    private int itemHeight;

    /**
     * @param aspectRatio the cells' shape as "width:height"; the grid sizes them through
     *                    setItemSize
     */
    public FeedAdapter(Context context, ItemClickListener clickListener, ItemShareListener shareListener,
                       String aspectRatio) {
        this.clickListener = clickListener;
        this.shareListener = shareListener;
        this.imageLoader = new ImageLoader(
                Volley.newRequestQueue(context), ImageUtils.getImageCache());
    }

    public final class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        final ImageView imageView;
        String imageUrl;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (cursor != null && cursor.moveToPosition(position)) {
                clickListener.onItemClick(cursor, position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            if (cursor != null && cursor.moveToPosition(position)) {
                shareListener.onShareItem(cursor, position);
                return true;
            }
            return false;
        }
    }

    /** Shows the rows of newCursor; the loader that made the cursors closes them. */
    public void changeCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        notifyDataSetChanged();
    }

    /** The grid's layout manager places the columns; the cells need not know their count. */
    public void setNumColumns(int numColumns) {
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        holder.imageView.setImageDrawable(null);
        if (!cursor.moveToPosition(position)) {
            return;
        }
        holder.imageView.setContentDescription(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        final String url = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
        holder.imageUrl = url;
        // An item without a thumbnail keeps an empty cell.
        if (url == null || url.equals("")) {
            return;
        }
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The holder may have been bound to another item while the image loaded.
                if (response.getBitmap() != null && url.equals(holder.imageUrl)) {
                    holder.imageView.setImageBitmap(response.getBitmap());
                }
            }
        }, itemWidth, itemHeight);
    }
}
