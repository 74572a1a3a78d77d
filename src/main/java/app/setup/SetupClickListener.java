package app.setup;

import app.traced.device.WebProtectionHelper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Click handler for the setup prompt: kind 0 opens the default apps settings,
 * any other kind stores that the web setup hint was dismissed.
 */
public final class SetupClickListener implements View.OnClickListener {
   public final int kind;

   public final SetupPromptFragment host;

   public SetupClickListener(SetupPromptFragment host, int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
         case 0:
            WebProtectionHelper.getBrowserInstance();
            Context context = this.host.getContext();
            // getContext() returns null once the fragment is detached, so a click after that
            // throws here.
            context.startActivity(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"));
            break;
         default:
            SetupPromptFragment fragment = this.host;
            WebProtectionHelper.getLinkInstance();
            Context hostContext = fragment.getContext();
            // Uses the same file and key that SetupPromptFragment reads. The views are not hidden
            // here, so the hint stays until the screen is rebuilt.
            hostContext.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit().putBoolean("app.traced.setup.web.dismissed", true).apply();
      }

   }
}
