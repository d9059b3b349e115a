/*
 * Binds one application entry to a recycled card layout and reacts to its controls. The
 * constructor fills default state lines and hands a TraceStateLoader to TaskExecutor to compute
 * the state text. buildView then draws the name with search highlighting, the two indicators, the
 * log checkbox, the state text, the icon and the rating. Clicks and checkbox changes start a
 * LogToggleTask, open the log or settings screen with a CardSnapshot passed through SoftCache, or
 * show the system details screen. A refresh requested by requestRefresh or by a launching click
 * makes the next buildView start a DelayedStateUpdater, whose posted callback redraws the row
 * through the owning adapter.
 */
package eu.mirirel.gui.cards2;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import eu.mirirel.R;
import eu.mirirel.codec.Logger;
import eu.mirirel.executor.TaskExecutor;
import eu.mirirel.gui.activities.LogActivity;
import eu.mirirel.gui.activities.SettingsActivity;
import eu.mirirel.gui.cache.CardSnapshot;
import eu.mirirel.gui.cache.RandomCodes;
import eu.mirirel.gui.cache.SoftCache;
import eu.mirirel.gui.dialogs.oneshot.OneShotDialog;
import eu.mirirel.gui.dialogs.oneshot.OneShotPreferences;
import eu.mirirel.gui.images.ImageLoader;
import eu.mirirel.gui.theme.ColorHelper;
import eu.mirirel.logs.labels.PermissionLabels;

import com.torsanor.cardui.adapter.FastCardAdapter;
import com.torsanor.cardui.card.Card;
import com.torsanor.cardui.card.CardViewHolder;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppCard extends Card implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{
    private static final String TAG = AppCard.class.getSimpleName();

    /**
     * Timestamp of the author's latest trace, written by TraceStateLoader or DelayedStateUpdater;
     * it is 0 when there is no trace.
     */
    long traceValue;

    /**
     * Set to null by reset; the background tasks check it before building text, while the click
     * handlers use it directly.
     */
    Context context;

    /**
     * Package chosen in the picker dialog: it is set to the first tag when the dialog opens and
     * replaced by PackageChoiceListener on each tap.
     */
    String selectedPackage;

    /**
     * Set when a button launches an activity; the next DelayedStateUpdater waits 500 ms before
     * reloading and then clears it.
     */
    boolean pendingLaunch = false;

    private ImageLoader imageLoader;

    /**
     * Reused buffer for the highlighted name HTML; it is emptied after each use so the next bind
     * starts from nothing.
     */
    private StringBuilder highlightBuilder;

    /**
     * Set by requestRefresh and by the log and settings buttons; buildView consumes it to start a
     * single DelayedStateUpdater.
     */
    private AtomicBoolean refreshFlag;

    /**
     * Hex form of the theme orange, computed once in the constructor so each bind only appends it.
     */
    private String highlightColor;

    /**
     * Handler that the tasks post their refresh callbacks to; after reset it is null, and those
     * posts are skipped.
     */
    Handler handler;

    private Drawable systemIndicatorBackground;

    private Drawable internetIndicatorBackground;

    public AppCard(
            final Context context,
            final ImageLoader imageLoader,
            final String[] keywords,
            final String name,
            final String author,
            final boolean systemApp,
            final FastCardAdapter owner,
            final boolean logged,
            final int position,
            final String category,
            final float rating,
            final Handler handler,
            final Drawable systemIndicatorBackground,
            final boolean online,
            final Drawable internetIndicatorBackground
    )
    {
        super();
        this.imageLoader = imageLoader;
        this.context = context;
        this.name = name;
        this.author = author;
        this.systemApp = systemApp;
        this.keywords = keywords;
        this.owner = owner;
        this.logged = logged;
        this.highlightBuilder = new StringBuilder();
        this.position = position;
        this.category = category;
        this.rating = rating;
        this.refreshFlag = new AtomicBoolean(false);
        this.handler = handler;
        this.highlightColor = ColorHelper.toHexColor(R.color.app_theme_orange, context);
        this.systemIndicatorBackground = systemIndicatorBackground;
        this.online = online;
        this.internetIndicatorBackground = internetIndicatorBackground;
        Resources r = this.context.getResources();
        // The state lines are filled only when the Card fields hold none yet; the subtitle is
        // shown while logging is on and the body while it is off.
        if (formattedSubtitle == null)
        {
            formattedSubtitle = Html.fromHtml(
                    "<b>  " + r.getString(R.string.card_dyn_text_logstate_on) + "</b> ");
        }

        if (formattedBody == null)
        {
            formattedBody = Html.fromHtml(
                    "<b>" + "  " + r.getString(R.string.card_dyn_text_logstate_off) + "</b> ");
        }

        // Computes traceValue and formattedTitle off the constructor; until it finishes, buildView
        // shows whatever formattedTitle already holds.
        TaskExecutor.getInstance().execute(new TraceStateLoader(this));
    }

    /**
     * Marks the card stale, so its next buildView reloads the state line and posts a row refresh.
     */
    public final void requestRefresh()
    {
        this.refreshFlag.set(true);
    }

    @Override
    public final void reset()
    {
        // Drops the card's references to the context, loader, handler, adapter and drawables.
        // Pending LogToggleTask and DelayedStateUpdater runs then find the handler null and post
        // nothing.
        super.reset();
        this.imageLoader = null;
        this.context = null;
        this.systemIndicatorBackground = null;
        if (this.highlightBuilder != null)
        {
            this.highlightBuilder.setLength(0);
        }
        this.highlightBuilder = null;
        this.refreshFlag = null;
        this.handler = null;
        this.owner = null;
        this.selectedPackage = null;
        this.internetIndicatorBackground = null;
        this.author = null;
    }

    @Override
    public void finalize()
    {
        // Clears the fields before the superclass finalizer runs; anything that finalizer throws
        // is ignored.
        reset();
        try
        {
            super.finalize();
        }
        catch (Throwable throwable)
        {
            /* NOP */
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final View buildView(final int position, View convertView, final Context context)
    {
        // A new view has its children looked up once and stored in a CardViewHolder on the view's
        // tag; a recycled view reuses that holder.
        final CardViewHolder holder;
        if (convertView == null) // start self initialization
        {
            holder = new CardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.application_card, null);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBarPermissions);
            holder.urlView = (TextView) convertView.findViewById(R.id.title);
            holder.badge = (ImageView) convertView.findViewById(R.id.applicationIcon);
            holder.icon = (ImageView) convertView.findViewById(R.id.card_user_system_indicator);
            holder.icon.setOnClickListener(this);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.card_internet_indicator);
            holder.thumbnail.setOnClickListener(this);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.toggle_logs);
            holder.title = (TextView) convertView.findViewById(R.id.toggleLogsState);
            holder.authorView = (TextView) convertView.findViewById(R.id.restrictStateValue);
            holder.primaryButton = (Button) convertView.findViewById(R.id.cardButtonLeft);
            holder.primaryButton.setOnClickListener(this);
            holder.secondaryButton = (Button) convertView.findViewById(R.id.cardButtonMiddle);
            holder.secondaryButton.setOnClickListener(this);
            holder.tertiaryButton = (Button) convertView.findViewById(R.id.cardButtonRight);
            holder.tertiaryButton.setOnClickListener(this);

            // The checkbox carries a ViewTag so onCheckedChanged can tell it is the log toggle
            // (type 0) and which row it belongs to.
            final ViewTag tag = new ViewTag();
            tag.position = position;
            tag.type = 0;
            holder.checkBox.setOnCheckedChangeListener(this);
            holder.checkBox.setTag(tag);
            convertView.setTag(holder);
        } // end self initialization
        else
        {
            holder = (CardViewHolder) convertView.getTag();
        }

        // While searching, description holds the query, and the first case-insensitive match in
        // the name is wrapped in a font tag. Example: for the name "Maps Viewer" and the query
        // "view", the match starts at 5, giving "Maps " + coloured "View" + "er".
        if (this.selected && this.description != null)
        {
            Logger.warn(TAG, "getView() - is in searchView!");
            // Pattern.quote makes characters such as . or + in the query match literally instead
            // of acting as regex syntax.
            Pattern pattern = Pattern.compile(Pattern.quote(this.description), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(this.name);
            if (matcher.find())
            {
                String match = matcher.group();
                int len = match.length();
                boolean highlight = false;
                if (matcher.start() > 0)
                {
                    this.highlightBuilder.append(this.name.substring(0, matcher.start()))
                            .append("<font color=\"").append(this.highlightColor)
                            .append("\">").append(match).append("</font>");
                    highlight = true;
                }
                else if (matcher.start() == 0)
                {
                    this.highlightBuilder.append("<font color=\"").append(this.highlightColor)
                            .append("\">").append(match).append("</font>");
                    highlight = true;
                }
                // The tail is appended only when the match does not reach the end of the name.
                if (highlight && matcher.start() + len < this.name.length())
                {
                    this.highlightBuilder.append(this.name.substring(matcher.start() + len));
                }
                holder.urlView.setText(Html.fromHtml(this.highlightBuilder.toString()));
                this.highlightBuilder.setLength(0);
            }
            else
            {
                Logger.error(TAG, "getView() - search match didn't work");
                holder.urlView.setText(this.name);
            }
        }
        else
        {
            holder.urlView.setText(this.name);
        }

        // setBackground exists from API 16 (JELLY_BEAN); older devices use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            holder.icon.setBackground(this.systemIndicatorBackground);
        }
        else
        {
            holder.icon.setBackgroundDrawable(this.systemIndicatorBackground);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            holder.thumbnail.setBackground(this.internetIndicatorBackground);
        }
        else
        {
            holder.thumbnail.setBackgroundDrawable(this.internetIndicatorBackground);
        }

        // keep the tag's position in sync with the recycled view
        final ViewTag tag = (ViewTag) holder.checkBox.getTag();
        tag.position = position;

        // The listener is detached while the saved state is restored; otherwise setChecked on a
        // recycled checkbox would fire onCheckedChanged and start a LogToggleTask for a change the
        // user never made.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (this.logged)
        {
            holder.checkBox.setChecked(true);
            holder.title.setText(this.formattedSubtitle);
        }
        else
        {
            holder.checkBox.setChecked(false);
            holder.title.setText(this.formattedBody);
        }
        holder.checkBox.setOnCheckedChangeListener(this);

        // The updater's callback redraws this row and so calls buildView again; clearing the flag
        // right away keeps that redraw from queuing yet another updater.
        if (this.refreshFlag.get())
        {
            TaskExecutor.getInstance().execute(new DelayedStateUpdater(this, position));
            this.refreshFlag.set(false);
        }

        holder.authorView.setText(this.formattedTitle);

        // Listeners are reattached on every bind because a recycled view may have been inflated by
        // another card and would still report to that card.
        holder.primaryButton.setOnClickListener(this);
        holder.secondaryButton.setOnClickListener(this);
        holder.tertiaryButton.setOnClickListener(this);
        holder.icon.setOnClickListener(this);
        holder.thumbnail.setOnClickListener(this);

        if (this.imageLoader != null)
        {
            this.imageLoader.loadImage(this.url, holder.badge);
        }

        // Five stars in half-star steps.
        holder.ratingBar.setMax(5);
        holder.ratingBar.setStepSize(0.5f);
        holder.ratingBar.setRating(this.rating);

        return convertView;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
    {
        final ViewTag tag = (ViewTag) buttonView.getTag();
        switch (tag.type)
        {
            case 0:
                // The card's own state is updated first, so a redraw before the task ends shows
                // the new checkbox state.
                this.logged = isChecked;
                TaskExecutor.getInstance().execute(new LogToggleTask(this, isChecked, tag));
                // The battery hint dialog with id 1 appears only when logging is turned on and
                // OneShotPreferences still allows it.
                if (isChecked && OneShotPreferences.shouldShow(this.context, 1))
                {
                    //noinspection ResourceType
                    new OneShotDialog(this.context, R.string.log_enable_battery_drainage_hint, 1).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(final View view)
    {
        switch (view.getId())
        {
            case R.id.card_user_system_indicator:
                Toast.makeText(this.context, this.systemApp ? this.context.getString(
                        R.string.card_system_application
                ) : this.context.getString(R.string.card_user_application), Toast.LENGTH_SHORT
                ).show();
                break;

            case R.id.card_internet_indicator:
                Toast.makeText(this.context, this.online ? this.context.getString(
                        R.string.card_has_internet
                ) : this.context.getString(R.string.card_has_not_internet), Toast.LENGTH_SHORT
                ).show();
                break;

            // Both screen buttons store a snapshot of the card's data in SoftCache under a random
            // key and pass only that key as an extra. They also flag a refresh and a pending
            // launch, so the state line is reloaded after a short wait once the list is drawn
            // again.
            case R.id.cardButtonLeft:
                CardSnapshot snapshot = new CardSnapshot(
                       this.author,
                       this.imageLoader,
                       this.name,
                       this.category,
                       this.keywords,
                       this.position,
                       this.url
                );
                String key = RandomCodes.randomCode((byte) 1);
                SoftCache.put(key, snapshot);
                Intent log = new Intent(this.context, LogActivity.class);
                log.putExtra("logAct", key);
                this.context.startActivity(log);
                this.refreshFlag.set(true);
                this.pendingLaunch = true;
                break;

            case R.id.cardButtonMiddle:
                // Permission labels are loaded on demand before the settings screen opens.
                if (PermissionLabels.isEmpty())
                {
                    PermissionLabels.load(this.context);
                }
                snapshot = new CardSnapshot(
                      this.author,
                      this.imageLoader,
                      this.name,
                      this.category,
                      this.keywords,
                      this.position,
                      this.url
                );
                key = RandomCodes.randomCode((byte) 0);
                SoftCache.put(key, snapshot);
                Intent setAct = new Intent(this.context, SettingsActivity.class);
                setAct.putExtra("setAct", key);
                Logger.info(TAG, "sent key: [" + key + "]");
                this.context.startActivity(setAct);
                this.refreshFlag.set(true);
                this.pendingLaunch = true;
                break;

            case R.id.cardButtonRight:
                // A single package goes straight to its details screen and several open a picker;
                // null or empty tags do nothing.
                if (this.tags != null && this.tags.size() == 1)
                {
                    showAppDetails((String) this.tags.get(0));
                }
                else if (this.tags != null && this.tags.size() > 1)
                {
                    AlertDialog.Builder pickPackage = new AlertDialog.Builder(this.context);
                    pickPackage.setTitle(R.string.pick_a_package)
                            .setSingleChoiceItems((String[]) this.tags.toArray(
                                            new String[this.tags.size()]
                                    ), 0, new PackageChoiceListener(this)
                            )
                            .setPositiveButton(
                                    R.string.ok, new PackageConfirmListener(this)
                            )
                            .setNegativeButton(R.string.cancel, new NoOpClickListener(this));
                    // This matches the preselected item 0, because PackageChoiceListener only runs
                    // when the user taps an entry.
                    this.selectedPackage = (String) this.tags.get(0);
                    pickPackage.create().show();
                }
                break;

            default:
                Logger.error(TAG, "onClick - error, got callback from unknown view");
                break;
        }
    }

    /**
     * It stays 0 until a loader has found a trace for the author.
     */
    public final long getTraceValue()
    {
        return this.traceValue;
    }

    /** Opens the system's details screen of the package. */
    final void showAppDetails(final String packageName)
    {
        Intent appSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // ACTION_APPLICATION_DETAILS_SETTINGS takes a "package:" URI that names the app whose
        // screen is shown.
        appSettings.setData(Uri.parse("package:" + packageName));
        this.context.startActivity(appSettings);
    }
}
