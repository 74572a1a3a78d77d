package app.ui.color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import amplify.EnrollmentResult;
import app.traced.R;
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

    /**
     * The title and message string ids of the dialog that shows an enrolment result (the Control
     * setup screen, TaskRunnable type 2).
     */
    public static kotlin.Pair<Integer, Integer> messagesFor(EnrollmentResult result) {
        switch (result) {
            case SUCCESS:
                return new kotlin.Pair<>(R.string.enrol_result_success_title, R.string.enrol_result_success_message);
            case FAILED_BAD_LINK:
                return new kotlin.Pair<>(R.string.enrol_result_failed_title, R.string.enrol_result_bad_link_message);
            case FAILED_BAD_JSON:
                return new kotlin.Pair<>(R.string.enrol_result_failed_title, R.string.enrol_result_bad_json_message);
            case FAILED_NO_INTERNET:
                return new kotlin.Pair<>(R.string.enrol_result_failed_title, R.string.enrol_result_no_internet_message);
            case FAILED_ALREADY_CONNECTED:
                return new kotlin.Pair<>(R.string.enrol_result_failed_title, R.string.enrol_result_already_connected_message);
            case FAILED_USER_DENIED:
                return new kotlin.Pair<>(R.string.enrol_result_failed_title, R.string.enrol_result_user_denied_message);
            case ALREADY_ENROLLING:
                return new kotlin.Pair<>(R.string.enrol_result_failed_title, R.string.enrol_result_already_enrolling_message);
            default:
                return new kotlin.Pair<>(R.string.enrol_result_failed_title, R.string.enrol_result_failed_message);
        }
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
