package app.ui.color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import app.traced.database.entities.WebAllowingURL;
import java.util.Objects;

/**
 * Kind 13: compares allowed-site rows for the allowed-sites list (same row id, same URL). Kind 3
 * is the tag the Control setup screen hands with an enrolment; kind 11 is the shared instance the
 * list adapters keep. Kinds other than 13 compare rows by equality.
 */
public final class ColorResolver extends DiffUtil.ItemCallback<Object> {
    public static ColorResolver instance;
    public final int kind;

    public ColorResolver(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        if (this.kind == 13) {
            return Objects.equals(((WebAllowingURL) oldItem).getId(), ((WebAllowingURL) newItem).getId());
        }
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        if (this.kind == 13) {
            return Objects.equals(((WebAllowingURL) oldItem).getUrl(), ((WebAllowingURL) newItem).getUrl());
        }
        return oldItem.equals(newItem);
    }
}
