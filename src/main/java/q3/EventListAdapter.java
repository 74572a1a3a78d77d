/*
 * Adapts either a list of events or an optional list of apps to a RecyclerView, chosen once by the
 * constructor through mode. In mode 0 the fields data, helper and extra must hold a List of Event,
 * a MultiHandler whose primary is a Context and whose secondary is its Resources, and an EventType
 * array; that constructor sets none of them, so they must be assigned before the first layout
 * pass. In mode 1 data is an Optional wrapping an ArrayList of App and helper is the
 * ScanEnvironment. getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all
 * switch on mode, so the holder type created for a mode is the one its bind branch casts to.
 */
package q3;

import androidx.recyclerview.widget.RecyclerView;

import amplify.DateUtils;

import app.parsing.MultiHandler;
import app.storage.AppDatabaseHelper;
import app.traced.apk.RiskStateHelper;
import app.traced.database.entities.Event;
import app.traced.model.app.App;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.model.ml.malware.KeyFormatter;
import app.ui.adapter.AppActionClickListener;

import app.ui.color.ColorResolver;
import scanning.ScanEnvironment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import app.traced.logging.ErrorLogger;


public final class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 0 selects events; every switch sends any other value, including the 1 set by the app
     * constructor, to the app branch.
     */
    public final int mode;
    /**
     * Untyped slots whose meaning depends on mode; the casts in onBindViewHolder show the type
     * each mode requires, and a wrong type fails there with ClassCastException.
     */
    public Object data, helper, extra;

    // mode 0: event list constructor
    public EventListAdapter() {
        this.mode = 0;
    }

    // mode 1: app list constructor
    public EventListAdapter(Context context, Optional apps, ScanEnvironment sharedScan) {
        this.mode = 1;
        // A no-argument Handler binds to the Looper of the thread running the constructor, so the
        // adapter must be built on a thread that has one, such as the main thread.
        this.extra = new Handler();
        SharedPreferences prefs = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
        prefs.edit();
        AppDatabaseHelper.getInstance(context);
        this.data = apps;
        this.helper = sharedScan;
    }

    @Override
    public final int getItemCount() {
        // Mode 0 treats a null list as empty. Mode 1 counts apps only when the Optional is
        // present, so Optional.of a list of 3 gives 3 and Optional.empty() gives 0.
        switch (this.mode) {
            case 0:
                {
                    List events = (List) this.data;
                    return events == null ? 0 : events.size();
                }
            default:
                {
                    Optional apps = (Optional) this.data;
                    return apps.isPresent() ? ((ArrayList) apps.get()).size() : 0;
                }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every event row reports view type 1 and app rows keep the default type, so each mode has
        // a single view type and onCreateViewHolder can ignore viewType.
        switch (this.mode) {
            case 0:
                {
                    List events = (List) this.data;
                    int size = events.size();
                    return 1;
                }
            default:
                {
                    return super.getItemViewType(position);
                }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewSnapshot, int position) {
        // Binding is driven entirely by mode; both branches replace every click listener they set,
        // so a recycled row never keeps the action of the item it showed before.
        switch (this.mode) {
            case 0:
                {
                    List events = (List) this.data;
                    Event event = (Event) events.get(position);
                    // A null entry returns early, leaving the recycled holder showing whatever it
                    // was last bound to.
                    if (event == null) {
                        return;
                    }

                    EventHolder holder = (EventHolder) viewSnapshot;
                    MultiHandler multiHandler = (MultiHandler) this.helper;
                    EventType[] eventTypes = (EventType[]) this.extra;
                    View rootView = viewSnapshot.itemView;
                    Context context = rootView.getContext();
                    TextView indicatorView = holder.indicatorView;
                    ImageView typeIcon = holder.typeIcon;
                    long eventId = event.getId();
                    String eventTimestamp = event.getDateTime();
                    EventType eventType = event.getEventType();
                    
                    // str becomes the event type's localized title in lower case, looked up by the
                    // type's field name as a string resource in the app package. When no such
                    // resource exists, getIdentifier returns 0 and getString throws
                    // Resources.NotFoundException, so the catch logs it and falls back to the raw
                    // field name.
                    String str;
                    try {
                        String fieldName = eventType.getFieldName();
                        Context appContext = (Context) multiHandler.primary;
                        Resources res = (Resources) multiHandler.secondary;
                        String packageName = appContext.getPackageName();
                        int identifier = res.getIdentifier(fieldName, "string", packageName);
                        String title = appContext.getString(identifier);
                        str = title.toLowerCase();
                    } catch (Exception exception) {
                        RiskStateHelper riskHelper = RiskStateHelper.getInstance();
                        riskHelper.getClass();
                        RiskStateHelper.logErrorWithDiagnostics(exception, context);
                        str = eventType.getFieldName();
                    }

                    TextView titleView = holder.titleView;
                    EventRisk eventRisk = event.getRiskRating();
                    int riskHierarchy = eventRisk.getHierarchy();
                    // The risk rating picks both the title text and a theme attribute. Ratings are
                    // compared by hierarchy value, so any rating sharing a constant's hierarchy
                    // matches that branch; a rating matching none of the four leaves the title
                    // text as it was and typedValue.resourceId at its initial 0.
                    TypedValue typedValue = new TypedValue();
                    
                    if (riskHierarchy == EventRisk.MEDIUM.getHierarchy()) {
                        titleView.setText(2132018011);
                        Resources.Theme theme = context.getTheme();
                        // With resolveRefs true, resourceId receives the resource the attribute
                        // finally points to rather than the attribute itself.
                        theme.resolveAttribute(2130969491, typedValue, true);
                    } else if (riskHierarchy == EventRisk.INFO.getHierarchy()) {
                        titleView.setText(2132018009);
                        Resources.Theme theme = context.getTheme();
                        theme.resolveAttribute(2130969261, typedValue, true);
                    } else if (riskHierarchy == EventRisk.HIGH.getHierarchy()) {
                        titleView.setText(2132018008);
                        Resources.Theme theme = context.getTheme();
                        theme.resolveAttribute(2130969217, typedValue, true);
                    } else if (riskHierarchy == EventRisk.LOW.getHierarchy()) {
                        titleView.setText(2132018010);
                        Resources.Theme theme = context.getTheme();
                        theme.resolveAttribute(2130969417, typedValue, true);
                    }

                    // The shared ColorResolver is created lazily on the first bind and reused
                    // afterwards; colorHelper is read again after the check so it never holds the
                    // null read before creation.
                    ColorResolver colorHelper = ColorResolver.instance;
                    if (colorHelper == null) {
                        ColorResolver.instance = new ColorResolver(11);
                    }
                    colorHelper = ColorResolver.instance;
                    ImageView riskIcon = holder.riskIcon;
                    // This one resolved resource id serves both as the risk icon's image and,
                    // below, as the color that tints the title background.
                    int themeAttrId = typedValue.resourceId;
                    colorHelper.getClass();
                    int colorId = 2131230839;
                    Drawable backgroundDrawable = context.getDrawable(colorId);
                    riskIcon.setImageResource(themeAttrId);
                    String dateText = eventTimestamp;
                    
                    // SRC_IN keeps the drawable's shape and alpha but paints it in the risk color;
                    // if getDrawable returns null the title keeps its previous background.
                    if (backgroundDrawable != null) {
                        int color = context.getColor(themeAttrId);
                        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                        backgroundDrawable.setColorFilter(colorFilter);
                        titleView.setBackground(backgroundDrawable);
                    }

                    // The stored timestamp is first converted to a local ISO string. dateTimePart
                    // and dayPart start as that whole string, so a parse failure still shows
                    // something readable instead of leaving the views blank.
                    String localDateTime = DateUtils.toLocalIsoString(dateText);
                    String dateTimePart = localDateTime;
                    String dayPart = localDateTime;
                    
                    // Each format parses separately, so a failure in one field does not stop the
                    // other; failures are only logged.
                    try {
                        Date parsedDate = DateUtils.isoOffsetFormat.parse(localDateTime);
                        String dayOfMonth = DateUtils.dayOfMonthFormat.format(parsedDate);
                        dateTimePart = dayOfMonth;
                    } catch (Exception exception) {
                        ErrorLogger.log(exception);
                    }

                    try {
                        Date parsedDate = DateUtils.isoOffsetFormat.parse(localDateTime);
                        String shortDay = DateUtils.shortDayFormat.format(parsedDate);
                        dayPart = shortDay;
                    } catch (Exception exception) {
                        ErrorLogger.log(exception);
                    }

                    // dateView receives the day of the month and timeView the short day name; the
                    // clock time is shown in riskLabel below.
                    holder.dateView.setText(dateTimePart);
                    holder.timeView.setText(dayPart);
                    
                    // A time that cannot be converted is reported and replaced by an empty string,
                    // so the label then ends with the separator and nothing after it.
                    String timeOnly;
                    try {
                        String dateTime = DateUtils.toTimeOnly(localDateTime);
                        timeOnly = dateTime;
                    } catch (Exception exception) {
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(exception);
                        exception.printStackTrace();
                        timeOnly = "";
                    }

                    // Capitalizes only the first character of the title, so "usb debugging"
                    // becomes "Usb debugging". An empty title makes substring(0, 1) throw
                    // StringIndexOutOfBoundsException.
                    String firstChar = str.substring(0, 1).toUpperCase();
                    StringBuilder prefix = new StringBuilder();
                    prefix.append(firstChar);
                    prefix.append(str.substring(1));
                    String formattedPrefix = prefix.toString();
                    String separator = " - ";
                    String labelText = KeyFormatter.concat(formattedPrefix, separator, timeOnly);
                    holder.riskLabel.setText(labelText);

                    int iconResource = eventType.getIcon();
                    typeIcon.setImageResource(iconResource);
                    // The type icon is dimmed to 20% opacity; EventClickListener animates it when
                    // the row is tapped.
                    typeIcon.setAlpha(0.2F);
                    
                    // Types listed in extra show the event's own indicator. All others show a
                    // string resource whose name KeyFormatter.formatKey builds from the result
                    // code and "rc".
                    List eventTypeList = Arrays.asList(eventTypes);
                    boolean contains = eventTypeList.contains(eventType);
                    if (contains) {
                        String indicator = event.getIndicator();
                        indicatorView.setText(indicator);
                    } else {
                        // Unlike the title lookup above, this result-code lookup has no fallback,
                        // so a missing resource name makes getString throw out of the bind.
                        int resultCode = event.getResultCode();
                        String codePrefix = "rc";
                        String rcString = KeyFormatter.formatKey(resultCode, codePrefix);
                        Context appContext = (Context) multiHandler.primary;
                        Resources res = (Resources) multiHandler.secondary;
                        String packageName = appContext.getPackageName();
                        int stringId = res.getIdentifier(rcString, "string", packageName);
                        String resultString = appContext.getString(stringId);
                        indicatorView.setText(resultString);
                    }

                    // A fresh listener captures this row's event id and holder, so tapping a
                    // recycled row opens the event it currently shows.
                    View.OnClickListener clickListener = new EventClickListener(holder, eventId, context);
                    rootView.setOnClickListener(clickListener);
                    return;
                }
            default:
                {
                    // App rows show the app name and give the action button an
                    // AppActionClickListener carrying this adapter, the app and action code 5.
                    AppItemHolder holder = (AppItemHolder) viewSnapshot;
                    View rootView = holder.itemView;
                    View actionButton = holder.actionButton;
                    TextView titleView = holder.titleView;
                    Context context = rootView.getContext();
                    Optional appsOptional = (Optional) this.data;
                    
                    // When no app list is present, the title shows the string resource named
                    // "nullSuppressedAppText" and the action button is removed from the layout.
                    if (!appsOptional.isPresent()) {
                        Resources res = context.getResources();
                        String nullSuppressedText = "nullSuppressedAppText";
                        String packageName = context.getPackageName();
                        int stringId = res.getIdentifier(nullSuppressedText, "string", packageName);
                        String nullText = context.getResources().getString(stringId);
                        titleView.setText(nullText);
                        actionButton.setVisibility(View.GONE);
                    } else {
                        ArrayList appList = (ArrayList) appsOptional.get();
                        App app = (App) appList.get(position);
                        String appName = app.getAppName();
                        titleView.setText(appName);
                        View.OnClickListener actionListener = new AppActionClickListener(this, app, context, 5);
                        actionButton.setOnClickListener(actionListener);
                    }
                    return;
                }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each mode inflates its own row layout without attaching it, since the RecyclerView
        // attaches rows itself, then caches the child views in the holder so binding does not
        // repeat findViewById.
        switch (this.mode) {
            case 0:
                {
                    Context context = parent.getContext();
                    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; the app
                    // branch reaches the same inflater through LayoutInflater.from.
                    String service = "layout_inflater";
                    Object systemService = context.getSystemService(service);
                    LayoutInflater inflater = (LayoutInflater) systemService;
                    int layoutId = 2131558589;
                    View inflatedView = inflater.inflate(layoutId, parent, false);
                    EventHolder holder = new EventHolder(inflatedView);
                    int typeIconId = 2131362096;
                    ImageView typeIcon = (ImageView) inflatedView.findViewById(typeIconId);
                    holder.typeIcon = typeIcon;
                    int titleId = 2131362534;
                    TextView titleView = (TextView) inflatedView.findViewById(titleId);
                    holder.titleView = titleView;
                    int riskLabelId = 2131362679;
                    TextView riskLabel = (TextView) inflatedView.findViewById(riskLabelId);
                    holder.riskLabel = riskLabel;
                    int indicatorId = 2131362170;
                    TextView indicator = (TextView) inflatedView.findViewById(indicatorId);
                    holder.indicatorView = indicator;
                    int dateViewId = 2131361981;
                    TextView dateView = (TextView) inflatedView.findViewById(dateViewId);
                    holder.dateView = dateView;
                    int timeViewId = 2131361982;
                    TextView timeView = (TextView) inflatedView.findViewById(timeViewId);
                    holder.timeView = timeView;
                    int riskIconId = 2131362532;
                    ImageView riskIcon = (ImageView) inflatedView.findViewById(riskIconId);
                    holder.riskIcon = riskIcon;
                    return holder;
                }
            default:
                {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    int layoutId = 2131558586;
                    View inflatedView = inflater.inflate(layoutId, parent, false);
                    AppItemHolder holder = new AppItemHolder(inflatedView);
                    int titleId = 2131362635;
                    TextView titleView = (TextView) inflatedView.findViewById(titleId);
                    holder.titleView = titleView;
                    int actionButtonId = 2131362718;
                    Button actionButton = (Button) inflatedView.findViewById(actionButtonId);
                    holder.actionButton = actionButton;
                    return holder;
                }
        }
    }
}
