/*
 * Binds a list of SelectableItem entries to rows inflated from item_filter, painting the selected
 * row with colorAccent and every other row with colorItem. A tap on a row reports its current
 * adapter position to the listener given through setListener. The adapter never changes selection
 * itself, so the highlight moves only when the list's owner flips the flags and the rows are bound
 * again.
 */
package app.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hotice.effects.glitchvideo.R;

import java.util.List;

import app.model.SelectableItem;

/** Shows an effect list, marks the picked entry and reports taps. */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    public interface OnFilterClickListener {
        void onItemSelected(int position);
    }

    private final Context context;
    /**
     * The list is held by reference, not copied, so changes the caller makes to it appear on the
     * next bind.
     */
    private final List<SelectableItem> items;
    private OnFilterClickListener listener;

    public FilterAdapter(Context context, List<SelectableItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns this so the call can be chained after construction; with a null listener, taps are
     * ignored.
     */
    public FilterAdapter setListener(OnFilterClickListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SelectableItem item = items.get(position);
        holder.name.setText(item.name);
        holder.name.setBackgroundColor(ContextCompat.getColor(context, item.isSelected() ? R.color.colorAccent : R.color.colorItem));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvName);
            view.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION while the holder has no valid position,
                // such as during removal, so such a tap is dropped instead of reporting -1.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemSelected(getAdapterPosition());
                }
            });
        }
    }
}
