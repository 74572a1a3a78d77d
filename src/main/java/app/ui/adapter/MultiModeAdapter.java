/*
 * Feeds a RecyclerView from one untyped items list whose element kind depends on the mode fixed at
 * construction: 0 for BlockedURL rows, 1 for App rows, any other value for Bitmaps.
 * onCreateViewHolder picks the layout and holder class from that same mode, and onBindViewHolder
 * casts both holder and item the same way, so the list's contents must match the mode. The public
 * items field has no setter here and must be assigned before rows are bound. App rows load their
 * icon through PackageManager and record missing packages in AppDatabaseHelper.
 */
package app.ui.adapter;

import app.traced.alert.AlertNumeratorProvider;

import amplify.DateUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.AppDatabaseHelper;
import app.purchase.RowClickListener;
import app.traced.database.entities.BlockedURL;
import app.traced.model.app.App;
import app.traced.model.app.AppDetectionType;
import app.traced.model.event.EventRisk;

import app.ui.color.ColorResolver;

import q3.PhotoHolder;
import q3.WarningHolder;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;


/** Adapter for blocked URLs (mode 0), apps (mode 1) or bitmaps (any other mode). */
public final class MultiModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
     /**
      * Fixed display mode; it chooses the item kind, the holder layout and the binding for every
      * row.
      */
     public final int viewType;
     /**
      * Elements must match the mode: BlockedURL for 0, App inside an ArrayList for 1, Bitmap
      * inside an AbstractList for any other mode.
      */
     public List items;

     public MultiModeAdapter(int viewType) {
          this.viewType = viewType;
     }

     @Override
     public final int getItemCount() {
          // Every branch returns 0 for a null list; modes other than 0 cast first, so a list of
          // the wrong class throws ClassCastException.
          int mode = viewType;
          if (mode != 0) {
               if (mode != 1) {
                  List bitmaps = (AbstractList) items;
                  return bitmaps == null ? 0 : bitmaps.size();
               } else {
                  ArrayList apps = (ArrayList) items;
                  return apps != null ? apps.size() : 0;
               }
          } else {
               List urls = items;
               return urls == null ? 0 : urls.size();
          }
     }

     @Override
     public int getItemViewType(int position) {
          // Modes 0 and 2 report type 1, and every other mode falls back to the base adapter's
          // default; onCreateViewHolder branches on the field, not on this value.
          int mode = viewType;
          if (mode != 0) {
               if (mode != 2) {
                  return super.getItemViewType(position);
               }

               ((AbstractList) items).size();
          } else {
               items.size();
          }

          return 1;
     }

     @Override
     public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
          switch (viewType) {
          case 0: {
               // A null entry is skipped, so the row keeps what it showed before.
               BlockedURL url = (BlockedURL) items.get(position);
               if (url != null) {
                  RecyclerView.ViewHolder urlHolder = (EmptyViewHolder) holder;
                  url.getId();
                  View itemView = urlHolder.itemView;
                  ((TextView) itemView.findViewById(2131362752)).setText(url.getUrl());
                  TextView dateView = (TextView) itemView.findViewById(2131361917);
                  // The stored date-time becomes a local ISO string, which toUkDate then reformats
                  // for the label.
                  String addedDate = DateUtils.toLocalIsoString(url.getAddedDateTime());
                  ImageView riskIcon = (ImageView) itemView.findViewById(2131362750);
                  Resources resources = itemView.getContext().getResources();
                  // Only HIGH gets the first label and icon; every other rating, null included,
                  // takes the else branch, since the enum is compared by reference.
                  if (url.getRiskRating() == EventRisk.HIGH) {
                     StringBuilder label = new StringBuilder();
                     // A null Resources gives an empty prefix, leaving just a space before the
                     // date.
                     label.append(resources != null ? resources.getString(2132017375) : "")
                             .append(" ").append(DateUtils.toUkDate(addedDate));
                     dateView.setText(label.toString());
                     riskIcon.setImageResource(2131230841);
                  } else {
                     StringBuilder label = new StringBuilder();
                     label.append(resources != null ? resources.getString(2132017377) : "")
                             .append(" ").append(DateUtils.toUkDate(addedDate));
                     dateView.setText(label.toString());
                     riskIcon.setImageResource(2131230840);
                  }
               }
               return;
          }
          case 1: {
               // The holder's views were found once in the mode-1 branch of onCreateViewHolder.
               WarningHolder warningHolder = (WarningHolder) holder;
               View itemView = warningHolder.itemView;
               TextView detailView = warningHolder.detailView;
               TextView titleView = warningHolder.titleView;
               TextView summaryView = warningHolder.summaryView;
               Context context = itemView.getContext();
               Context applicationContext = context.getApplicationContext();
               PackageManager packageManager = applicationContext.getPackageManager();
               AppDatabaseHelper.getInstance(applicationContext);
               ArrayList apps = (ArrayList) items;
               // The index is the position argument, which is local to this adapter.
               App app = (App) apps.get(position);

               // Long names keep their first 16 and last 9 characters
               if (app.getPrettyName() != null) {
                  // For example, a 30-character name shows characters 0 to 15, then "...", then
                  // characters 21 to 29, 28 characters in all; a 27-character name is shown whole.
                  int length = app.getPrettyName().length();
                  if (length >= 28) {
                     titleView.setText(app.getPrettyName().substring(0, 16) + "..."
                             + app.getPrettyName().substring(length - 9, length));
                  } else {
                     titleView.setText(app.getPrettyName());
                  }
               } else {
                  titleView.setText("");
               }

               // The APK line shows only for a non-base APK that has a name; otherwise GONE
               // removes it from the layout. Long names are cut the same way as the title.
               if (app.getApk() != null && !app.getApk().isBaseAPK() && app.getApk().getApkName() != null) {
                  summaryView.setVisibility(View.VISIBLE);
                  int length = app.getApk().getApkName().length();
                  if (length >= 28) {
                     summaryView.setText(app.getApk().getApkName().substring(0, 16) + "..."
                             + app.getApk().getApkName().substring(length - 9, length));
                  } else {
                     summaryView.setText(app.getApk().getApkName());
                  }
               } else {
                  summaryView.setVisibility(View.GONE);
               }

               // The app name serves as the package name for both the icon lookup and the
               // uninstall record.
               String appName = app.getAppName();
               Context iconContext = context.getApplicationContext();
               Drawable applicationIcon;
               // An unknown package gets a fallback icon at alpha 50 of 255 and is reported
               // through markUninstalled. Any other failure gets a different fallback icon and no
               // report.
               try {
                  applicationIcon = packageManager.getApplicationIcon(appName);
               } catch (PackageManager.NameNotFoundException e) {
                  // The fallback drawable may be null, so alpha is set only when one is returned;
                  // setImageDrawable below then accepts either.
                  applicationIcon = iconContext.getDrawable(2131231040);
                  if (applicationIcon != null) {
                     applicationIcon.setAlpha(50);
                  }
                  AlertNumeratorProvider.getInstance();
                  AppDatabaseHelper.getInstance(iconContext).markUninstalled(appName);
               } catch (Exception e) {
                  applicationIcon = iconContext.getDrawable(2131230902);
                  if (applicationIcon != null) {
                     applicationIcon.setAlpha(50);
                  }
               }

               warningHolder.leftIcon.setImageDrawable(applicationIcon);
               // The overall rating maps to a detection type that supplies both the label string
               // and a theme color attribute.
               int overallRiskRating = app.getRiskRating().getOverallRiskRating();
               AlertNumeratorProvider.getInstance();
               AppDetectionType detectionType =
                       AlertNumeratorProvider.getDetectionType(overallRiskRating, itemView.getResources());
               detailView.setText(context.getString(detectionType.getLocalizedLabelStringId()));
               TypedValue colorValue = new TypedValue();
               // With resolveRefs true, the color's resource id lands in colorValue.resourceId,
               // which is used below both as the right icon's image and as the badge tint.
               context.getTheme().resolveAttribute(detectionType.getColorAttribute(), colorValue, true);
               // Creates the shared ColorResolver once, on the first app row bound.
               if (ColorResolver.instance == null) {
                  ColorResolver.instance = new ColorResolver(11);
               }

               ImageView rightIcon = warningHolder.rightIcon;
               int resourceId = colorValue.resourceId;
               Drawable badge = context.getDrawable(2131230839);
               rightIcon.setImageResource(resourceId);
               if (badge != null) {
                  // SRC_IN paints the resolved color only where the badge drawable is opaque,
                  // keeping its shape.
                  badge.setColorFilter(new PorterDuffColorFilter(context.getColor(resourceId),
                          PorterDuff.Mode.SRC_IN));
                  detailView.setBackground(badge);
               }

               // A new listener replaces the one from the holder's previous row, so a click always
               // carries this row's app.
               itemView.setOnClickListener(new RowClickListener(warningHolder, context, app));
               return;
          }
          default: {
               Bitmap bitmap = (Bitmap) ((AbstractList) items).get(position);
               // A null bitmap is skipped, so the photo view keeps its earlier image.
               if (bitmap != null) {
                  ((PhotoHolder) holder).photoView.setImageBitmap(bitmap);
               }
               return;
          }
          }
     }

     @Override
     public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          // The viewType parameter shadows the field; branching reads this.viewType, so the type
          // passed in does not change which holder is built.
          int mode = this.viewType;
          if (mode != 0) {
               if (mode != 1) {
                  // The layout is inflated without attaching to the parent, and photoView is
                  // looked up once here.
                  View view = ((LayoutInflater) parent.getContext().getSystemService("layout_inflater"))
                          .inflate(2131558503, parent, false);
                  PhotoHolder photoHolder = new PhotoHolder(view);
                  photoHolder.photoView = (ImageView) view.findViewById(2131362487);
                  return photoHolder;
               } else {
                  View view = LayoutInflater.from(parent.getContext()).inflate(2131558430, parent, false);
                  // All five view references are stored on the holder, so binding needs no
                  // findViewById calls.
                  WarningHolder warningHolder = new WarningHolder(view);
                  warningHolder.titleView = (TextView) view.findViewById(2131361952);
                  warningHolder.summaryView = (TextView) view.findViewById(2131361948);
                  warningHolder.detailView = (TextView) view.findViewById(2131362533);
                  warningHolder.leftIcon = (ImageView) view.findViewById(2131362491);
                  warningHolder.rightIcon = (ImageView) view.findViewById(2131362532);
                  return warningHolder;
               }
          } else {
               // Mode 0 uses a bare EmptyViewHolder, and onBindViewHolder finds its views through
               // itemView on each bind.
               return new EmptyViewHolder(((LayoutInflater) parent.getContext().getSystemService("layout_inflater"))
                       .inflate(2131558591, parent, false));
          }
     }
}
