/*
 * Stores seven policy documents through SyncManager, then opens the policy list screen and checks
 * how it pages and marks documents read. The adapter first holds five rows. Tapping agree on the
 * first row marks the stored document read, and scrolling to the end brings in the remaining two.
 */
package app.traced.ui.fragments;

import static app.traced.ui.fragments.Screens.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.util.DBUtil;
import app.traced.R;
import app.traced.database.AppDatabase;
import app.traced.database.entities.PolicyDocument;
import app.traced.sync.SyncManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pager.PolicyDocumentQuery;

@RunWith(RobolectricTestRunner.class)
public class PolicyDocumentsFragmentTest {
    @Test
    @SuppressWarnings("unchecked")
    public void storedDocumentsAreListedByPageAndMarkedReadWhenOpened() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<PolicyDocument> documents = new ArrayList<>();
        // Each document's uuid, name, version and date string are built from the index 1 to 7. The
        // first row therefore reads "Policy 1" with summary "v1".
        for (int i = 1; i <= 7; i++) {
            PolicyDocument document = new PolicyDocument();
            document.setUuid("doc-" + i);
            document.setName("Policy " + i);
            document.setVersion("" + i);
            document.setDate_created("2024-01-0" + i);
            documents.add(document);
        }
        app.traced.Launcher.bindServices();
        SyncManager.syncPolicyDocuments(context, documents, AppDatabase.getInstance(context));
        RecyclerView list = open(start(), R.id.policyDocumentsFragment).requireView().findViewById(R.id.list_recycler_view);
        // Before any scroll only five of the seven documents are loaded.
        assertEquals(5, list.getAdapter().getItemCount());
        // Measures and lays out the RecyclerView at an exact 1080 x 400 px so that view holders
        // exist. Without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Policy 1", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        assertEquals("v1", ((TextView) first.findViewById(R.id.item_summary)).getText().toString());
        first.findViewById(R.id.agree_button).performClick();
        idle();
        // Reads back through Room on the calling thread with DBUtil.performBlocking using
        // PolicyDocumentQuery(0). The first row returned is expected to be the agreed document,
        // now read.
        assertTrue(((List<PolicyDocument>) DBUtil.performBlocking(AppDatabase.getInstance(context), true, false, new PolicyDocumentQuery(0))).get(0).isRead());
        // A 5000 px scroll is far past the 400 px viewport, so it reaches the end of the list and
        // the count grows to all seven.
        list.scrollBy(0, 5000);
        assertEquals(7, list.getAdapter().getItemCount());
    }
}
