/*
 * Fragment showing one action view wired to an ActionClickListener. It hands every activity result
 * to the shared ActivityResultHandler together with its context and activity.
 */
package app.setup;

import app.purchase.ActionClickListener;
import app.result.ActivityResultHandler;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SetupDefaultAppsFragment extends Fragment {
   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only the result code reaches the handler; requestCode and data go to the superclass and no
      // further here.
      ActivityResultHandler.getInstance().onResult(resultCode, this.getContext(), this.getActivity());
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View binding = inflater.inflate(2131558493, container, false);
      TextView actionView = (TextView)binding.findViewById(2131362581);
      actionView.setOnClickListener(new ActionClickListener(16, this));
      return binding;
   }
}
