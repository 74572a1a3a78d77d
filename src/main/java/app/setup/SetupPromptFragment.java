/*
 * Builds the setup prompt. The settings view always gets a kind 0 SetupClickListener, but the web
 * prompt view and its icon are shown only when the device is not controlled and the web hint has
 * not been dismissed. The dismissal flag read here is the one a kind 1 SetupClickListener writes,
 * so after a tap on the prompt, views inflated later keep it hidden.
 */
package app.setup;

import app.traced.device.WebProtectionHelper;
import app.traced.enrolment.ControlEnrolment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SetupPromptFragment extends Fragment {
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(2131558499, container, false);
      TextView settingsView = (TextView)root.findViewById(2131362578);
      settingsView.setOnClickListener(new SetupClickListener(this, 0));
      TextView webPromptView = (TextView)root.findViewById(2131362119);
      ImageView webPromptIcon = (ImageView)root.findViewById(2131361928);
      ControlEnrolment.getInstance();
      Context context = this.getContext();
      if(ControlEnrolment.isControlled(context)) {
         // Hidden with GONE, so the views take no layout space.
         webPromptView.setVisibility(View.GONE);
         webPromptIcon.setVisibility(View.GONE);
      } else {
         WebProtectionHelper.getLinkInstance();
         Context prefsContext = this.getContext();
         // A missing preference reads as false, so a fresh install shows the web prompt.
         if(prefsContext.getSharedPreferences("app.traced", Context.MODE_PRIVATE).getBoolean("app.traced.setup.web.dismissed", false)) {
            webPromptView.setVisibility(View.GONE);
            webPromptIcon.setVisibility(View.GONE);
         } else {
            webPromptView.setVisibility(View.VISIBLE);
            webPromptIcon.setVisibility(View.VISIBLE);
            // Only the visible branch attaches a listener, so a hidden prompt never receives the
            // kind 1 click.
            webPromptView.setOnClickListener(new SetupClickListener(this, 1));
         }
      }

      return root;
   }
}
