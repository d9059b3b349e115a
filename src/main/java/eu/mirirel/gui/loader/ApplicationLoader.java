/*
 * Reads the installed packages on a worker thread and groups them by the process they run in. It
 * then files those groups into sections keyed by the uppercased first letter of their label, or
 * '#' for anything else. run calls readApps off the UI thread and then posts show to the main
 * looper, where the cards, the adapter and the view are built. show makes a header card and then
 * that section's app cards, hands them to the animated adapter and reports 0. A RuntimeException
 * while reading posts 1 instead. The progress tracker's maximum is the package count, and it
 * advances once per package.
 */
package eu.mirirel.gui.loader;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.torsanor.cardui.animation.SlideInAdapter;
import com.torsanor.cardui.card.Card;
import com.torsanor.cardui.view.CardsView;

import eu.mirirel.R;
import eu.mirirel.app.data.PermissionStats;
import eu.mirirel.codec.Logger;
import eu.mirirel.executor.TaskExecutor;
import eu.mirirel.gui.cards2.AppCard;
import eu.mirirel.gui.cards2.StickyHeaderCard;
import eu.mirirel.gui.cards3.CardList;
import eu.mirirel.gui.cards3.IndexSelectionListener;
import eu.mirirel.gui.images.ImageLoader;
import eu.mirirel.gui.theme.ProgressTracker;
import eu.mirirel.logs.labels.PermissionLoader;
import eu.mirirel.server.ServerLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Lists the installed apps off the UI thread, one card per process, in name order under a header
 * per initial letter, and shows them in the cards view. The listener hears 0 when the apps are
 * shown, 1 when they could not be loaded.
 */
public final class ApplicationLoader implements Runnable {

	private static final String TAG = ApplicationLoader.class.getSimpleName();

	private final ImageLoader imageLoader;
	private final Activity activity;
	private final CardsView cardsView;
	private final ProgressTracker progress;
	private final IndexSelectionListener listener;
	/**
	 * Bound to the main looper, so runnables posted from the worker thread run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ApplicationLoader(ImageLoader imageLoader, Activity activity, CardsView cardsView,
			ProgressTracker progress, IndexSelectionListener listener) {
		this.imageLoader = imageLoader;
		this.activity = activity;
		this.cardsView = cardsView;
		this.progress = progress;
		this.listener = listener;
	}

	public void load() {
		// Returns at once; the outcome arrives later through the listener, posted from run.
		TaskExecutor.getInstance().execute(this);
	}

	@Override
	public void run() {
		try {
			// The map is fully built before it is posted, so show never sees a half-filled map.
			final Map sections = readApps();
			handler.post(new Runnable() {
				@Override
				public void run() {
					show(sections);
				}
			});
		} catch (RuntimeException e) {
			Logger.error(TAG, "run - can't load the applications: " + e);
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onIndexSelected(1);
				}
			});
		}
	}

	/** The processes' packages, grouped by process, in sections by the label's initial. */
	private Map readApps() {
		PackageManager pm = activity.getPackageManager();
		// GET_PERMISSIONS fills requestedPermissions, which AppData needs for the permission list
		// and the internet flag.
		List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		// The maximum counts every package, including those skipped below, so the final
		// postProgress still reaches it.
		progress.setMax(packages.size());
		// A LinkedHashMap keeps processes in first-seen order; the TreeMap below then sets the
		// section order.
		Map<String, List<PackageInfo>> byProcess = new LinkedHashMap<String, List<PackageInfo>>();
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo info = packages.get(i);
			// A package without application info has no process or label, so it is left out
			// entirely.
			if (info.applicationInfo != null) {
				// Packages that share a process name fall into one group and so become one card;
				// with no process name, the package name is used as the key.
				String process = info.applicationInfo.processName != null ? info.applicationInfo.processName : info.packageName;
				List<PackageInfo> group = byProcess.get(process);
				if (group == null) {
					group = new ArrayList<PackageInfo>();
					byProcess.put(process, group);
				}
				group.add(info);
			}
			// Advanced for skipped packages as well, so the count always matches the index.
			progress.postProgress(i + 1);
		}
		// Section keys sort in natural String order, so '#' comes before 'A', and plain uppercase
		// letters come before accented ones.
		Map<String, List<AppData>> sections = new TreeMap<String, List<AppData>>();
		for (Map.Entry<String, List<PackageInfo>> entry : byProcess.entrySet()) {
			AppData app = new AppData(entry.getKey(), entry.getValue(), pm);
			// For example, a label "maps" gives "M", and an empty label gives "#".
			String initial = app.label.length() > 0 ? app.label.substring(0, 1).toUpperCase(Locale.getDefault()) : "#";
			// A digit or symbol initial, such as '2' from "2048", also goes to the '#' section.
			if (!Character.isLetter(initial.charAt(0))) {
				initial = "#";
			}
			List<AppData> section = sections.get(initial);
			if (section == null) {
				section = new ArrayList<AppData>();
				sections.put(initial, section);
			}
			section.add(app);
		}
		return sections;
	}

	private void show(Map sections) {
		SlideInAdapter adapter = new SlideInAdapter(activity, cardsView,
				new int[] { R.layout.application_card, R.layout.sticky_header });
		// Loaded once and shared by every card, not fetched again per card.
		Drawable userIndicator = activity.getResources().getDrawable(R.drawable.indicator_user);
		Drawable systemIndicator = activity.getResources().getDrawable(R.drawable.indicator_system);
		Drawable internetIndicator = activity.getResources().getDrawable(R.drawable.indicator_internet);
		List<Card> cards = new ArrayList<Card>();
		// Entries come in the TreeMap's key order, so headers appear with '#' first and then
		// alphabetically.
		for (Object entry : sections.entrySet()) {
			Map.Entry section = (Map.Entry) entry;
			StickyHeaderCard header = new StickyHeaderCard((String) section.getKey());
			header.setViewType(1);
			// The search matches every card by its name, headers included.
			header.setName((String) section.getKey());
			cards.add(header);
			CardList list = new CardList();
			for (Object item : (List) section.getValue()) {
				AppData app = (AppData) item;
				// The weight is the average over the app's permissions after PermissionLoader has
				// expanded them. The indicator follows the system flag, and the internet indicator
				// is passed only when online is true.
				AppCard card = new AppCard(activity, imageLoader, app.permissions, app.label, app.process, app.system,
						adapter, app.logged, cards.size() + list.size(), app.version,
						PermissionStats.averageWeight(PermissionLoader.expandPermissions(app.permissions)), handler,
						app.system ? systemIndicator : userIndicator, app.online, app.online ? internetIndicator : null);
				card.setViewType(0);
				// The group's first package becomes the card's url, and every package, that one
				// included, is added as a tag.
				card.setUrl(app.packages.get(0));
				for (String packageName : app.packages) {
					card.addTag(packageName);
				}
				list.add(card);
			}
			// Sorted per section, so a card never moves to another header.
			list.sortByName();
			cards.addAll(list);
		}
		adapter.addCards(cards);
		// The filter starts from this backup each time it is applied.
		adapter.backupCards();
		adapter.enableAnimation();
		cardsView.setAdapter(adapter);
		// Reported only after the adapter is set, so the listener hears 0 with the cards already
		// in place.
		listener.onIndexSelected(0);
	}

	/** What a card shows of one process. */
	private static final class AppData {
		final String process;
		final List<String> packages = new ArrayList<String>();
		final String label;
		final String version;
		final String[] permissions;
		final boolean system;
		final boolean online;
		final boolean logged;

		/**
		 * Merges one process group. Labels are joined with ", " in package order, so two packages
		 * labelled A and B give "A, B". Requested permissions are united without duplicates, in
		 * first-seen order. The group counts as system if any package has FLAG_SYSTEM.
		 */
		AppData(String process, List<PackageInfo> infos, PackageManager pm) {
			this.process = process;
			StringBuilder labels = new StringBuilder();
			Set<String> requested = new LinkedHashSet<String>();
			boolean anySystem = false;
			for (PackageInfo info : infos) {
				packages.add(info.packageName);
				if (labels.length() > 0) {
					labels.append(", ");
				}
				labels.append(pm.getApplicationLabel(info.applicationInfo));
				if (info.requestedPermissions != null) {
					requested.addAll(Arrays.asList(info.requestedPermissions));
				}
				anySystem |= (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			}
			label = labels.toString();
			// Only the first package's version is kept, even when the group holds several
			// packages.
			version = infos.get(0).versionName;
			permissions = requested.toArray(new String[requested.size()]);
			system = anySystem;
			// True when any package in the group requests INTERNET.
			online = requested.contains("android.permission.INTERNET");
			logged = isLogged(process);
		}

		private static boolean isLogged(String process) {
			// Any failure, including a settings server that cannot be found, counts as not logged,
			// so one lookup never stops the list from loading.
			try {
				return ServerLocator.getSettingsServer().isBlocked(process);
			} catch (Exception e) {
				return false;
			}
		}
	}
}
